/*
 * A process-wide singleton that sends the egg game's requests off the UI thread. Each method first
 * checks the network status; when that status is 0 it shows a toast and sends nothing. Otherwise a
 * new thread builds the JSON body with ProtocolUtils and the user's uid, posts it with the session
 * id, and sends a Message to the caller's Handler. A null or empty reply is reported by its what
 * code alone, and any other reply goes in obj.
 */
package com.welvidor.natives.zcommon.mobilegame;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;
import com.welvidor.natives.zcommon.ui.CustomAlertDialog;
import com.welvidor.natives.zcommon.util.HttpTools;

import org.json.JSONObject;

public class EggViewControl {

    public TranslateAnimation eggInAnim;
    public TranslateAnimation eggOutAnim;

    public CustomAlertDialog mFirstEggsDialog;
    public EggView mEggView;

    private EggViewControl(){};
    private static EggViewControl mInstance = null;
    /**
     * Created lazily on the first call and shared by every later caller.
     */
    public static EggViewControl getInstance() {
        if (mInstance == null) {
            mInstance = new EggViewControl();
        }
        return mInstance;
    }

    /**
     * The caller's handler receives what 2 when the reply is null or empty, and what 3 with the
     * reply text in obj otherwise.
     */
    public void RequestEggFromServer(final Context context, final int type, final Handler mEggHandler) {
        int netstate = HttpTools.getNetworkStatus(context);
        // A status of 0 is the only case treated as offline here.
        if (netstate == 0) {
            Toast.makeText(context, context.getString(R.string.imi_toast_common_net_error), Toast.LENGTH_SHORT).show();
        } else {
            new Thread(new Runnable() {
                public void run() {
                    Message msg = new Message();
                    JSONObject json = ProtocolHelper.getProtocolUtils(context).
                            getRequestEggsObject(CommonData.getUserInfo(context).uid, type);
                    String result = HttpTools.post(context, ProtocolHelper.getProtocolUtils(context).getProtocolUrl(1093), json.toString(), CommonData.getUserInfo(context).sessionId);
                    if (result == null || "".equals(result)) {
                        msg.what = 2;
                        mEggHandler.sendMessage(msg);
                    } else {
                        msg.what = 3;
                        msg.obj  = result;
                        mEggHandler.sendMessage(msg);
                    }
                }
            }).start();
        }

    }

    /**
     * Returns true once the request thread has started, not when the server accepts the hit;
     * EggView marks the egg busy only on true.
     */
    public boolean RequestHitEggFromServer(final Context context, final int index, final String roomID, final Handler mHandler) {
        boolean requested = false;
        int netstate = HttpTools.getNetworkStatus(context);
        if (netstate == 0) {
            Toast.makeText(context, context.getString(R.string.imi_toast_common_net_error), Toast.LENGTH_SHORT).show();
        } else {
            new Thread(new Runnable() {
                public void run() {
                    Message msg = new Message();
                    // arg1 carries the egg index, so EggView knows which egg the reply belongs to.
                    msg.arg1 = index;
                    JSONObject json = ProtocolHelper.getProtocolUtils(context).
                            getHitEggsObject(CommonData.getUserInfo(context).uid, roomID);
                    String result = HttpTools.post(context, ProtocolHelper.getProtocolUtils(context).getProtocolUrl(1094), json.toString(), CommonData.getUserInfo(context).sessionId);
                    // A null reply and an empty reply are both reported as what 0, which EggView
                    // answers by resetting the egg.
                    if (result == null || "".equals(result)) {
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    } else {
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                }
            }).start();
            // Set right after the thread starts, before the post has completed.
            requested = true;
        }
        return requested;
    }

}
