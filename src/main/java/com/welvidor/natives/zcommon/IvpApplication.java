/*
 * Application subclass that stores itself in the static appContext during onCreate and shows short
 * toasts through one reused Toast, so each new text replaces the current one instead of stacking
 * up.
 */
package com.welvidor.natives.zcommon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welvidor.natives.zcommon.util.Log;

public class IvpApplication extends Application {
    private static final String TAG = "IvpApplication";
    private Toast mToast;
    /**
     * This is null until onCreate runs, so code that reads it earlier gets null.
     */
    public static Context appContext;
    public static final String PUSH_AGENT_REGISTERED_ACTION = "com.welvidor.natives.ivp.PUSH_AGENT_REGISTERED_ACTION";

    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    public void toast(String str) {
        // The Toast is created once with empty text, and after that only its text changes;
        // showToast shares the same instance.
        if (mToast == null)
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        mToast.setText(str);
        mToast.show();
    }

    public void showToast(final String id) {
        if (mToast == null) {
            mToast = Toast.makeText(this, id, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(id);
        }
        mToast.show();
    }

    private void startLaucher(String roomid){
        Intent it = checkIsMainActivityExist();
        Bundle bundle = new Bundle();
        bundle.putString("roomId",roomid);
        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from the Application
        // context rather than from an Activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtras(bundle);
        startActivity(it);
    }
    private Intent checkIsMainActivityExist(){
        return   new Intent();
    }

    private void startWeb(String weburl, String title) {
        Log.d(TAG, "==> startWeb: " + weburl);

        Intent intent = checkIsMainActivityExist();

        Bundle bundle = new Bundle();
        bundle.putString("actUrl", weburl);
        bundle.putString("title", title);

        intent.putExtras(bundle);
        // setFlags replaces any flags already on the intent, whereas startLaucher adds to them
        // with addFlags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
