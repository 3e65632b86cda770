/*
 * Starts the payment flow from a host Activity. It reads the user's hasRecharged flag through
 * CommonData and opens one of two pay activities by class name with the room id attached, either
 * plainly or for a result.
 */
package com.welvidor.natives.ivp.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.welvidor.natives.zcommon.CommonData;

/**
 * 支付流程入口
 */
public class ImiPayHelper {
    private String TAG = "ImiPayHelper";
    private Activity mCtx;
    private int mVerType;

    public ImiPayHelper(Activity context, int verType) {
        mCtx = context;
        mVerType = verType;
    }

    /**
     * hasRecharged == 0 sends the user to the first-charge screen; any other value goes to the
     * amount chooser, as in the base activities' doPay. Both receive the room id under "roomId".
     */
    public void doPay(String roomID) {
        if (CommonData.getUserInfo(mCtx).hasRecharged == 0) { // 首次
            Intent intent = new Intent();
            // The ComponentName pairs the Activity's package with a class-name string, so a
            // renamed or moved activity class is only caught at run time.
            intent.setComponent(new ComponentName(mCtx, "com.welvidor.natives.ivp.pay.IvpFirstChargeActivity"));
            intent.putExtra("roomId", roomID);
            mCtx.startActivity(intent);
        } else { // 非首次
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(mCtx, "com.welvidor.natives.ivp.pay.IvpChooseAmountActivity"));
            intent.putExtra("roomId", roomID);
            mCtx.startActivity(intent);
        }
    }

    /**
     * Same routing as doPay(String), but the chosen activity is started for a result, so the
     * outcome returns to mCtx's onActivityResult tagged with requestCode.
     */
    public void doPay(String roomID, int requestCode) {
        if (CommonData.getUserInfo(mCtx).hasRecharged == 0) { // 首次
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(mCtx, "com.welvidor.natives.ivp.pay.IvpFirstChargeActivity"));
            intent.putExtra("roomId", roomID);
            mCtx.startActivityForResult(intent, requestCode);
        } else { // 非首次
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(mCtx, "com.welvidor.natives.ivp.pay.IvpChooseAmountActivity"));
            intent.putExtra("roomId", roomID);
            mCtx.startActivityForResult(intent, requestCode);
        }
    }
}
