/*
 * Static helpers that build and show a CustomAlertDialog in one call, each titled with the same
 * tip string. The overloads differ in whether the message is a resource id or a string, and in
 * which buttons appear. The first has only a confirm button with no listener. The others pass the
 * caller's listener to the positive button and add a negative button with no listener, labelled
 * either with the shared cancel string or with a label the caller gives.
 */
package com.welvidor.natives.zcommon.chatroom.util;

import android.content.Context;
import android.content.DialogInterface;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.ui.CustomAlertDialog;

public class DialogUtil {
    
    /**
     * Single confirm button with no listener, so the caller learns nothing about the click.
     */
    public static void showDialog(Context context, String message) {
        new CustomAlertDialog.Builder(context)
                .setTitle(R.string.imi_const_tip_tip)
                .setMessage(message)
                .setPositiveButton(R.string.imi_common_button_ok, null)
                .create().show();
    }
    
    /**
     * The negative button uses the shared cancel label; only the positive button reports its click
     * to the caller.
     */
    public static void showDialog(Context context, int messageId, int positveId,
            DialogInterface.OnClickListener okOnclick) {
        new CustomAlertDialog.Builder(context)
                .setTitle(R.string.imi_const_tip_tip)
                .setMessage(messageId)
                .setPositiveButton(positveId, okOnclick)
                .setNegativeButton(R.string.imi_common_button_cancel, null)
                .create().show();
    }

    public static void showDialog(Context context, String message, int positveId,
            DialogInterface.OnClickListener okOnclick) {
        new CustomAlertDialog.Builder(context)
                .setTitle(R.string.imi_const_tip_tip)
                .setMessage(message)
                .setPositiveButton(positveId, okOnclick)
                .setNegativeButton(R.string.imi_common_button_cancel, null)
                .create().show();
    }
    
    /**
     * Same as the two-button form, but the caller also picks the negative button's label.
     */
    public static void showDialog(Context context, int messageId, int positveId, int negativeId,
            DialogInterface.OnClickListener okOnclick) {
        new CustomAlertDialog.Builder(context)
                .setTitle(R.string.imi_const_tip_tip)
                .setMessage(messageId)
                .setPositiveButton(positveId, okOnclick)
                .setNegativeButton(negativeId, null)
                .create().show();
    }

    public static void showDialog(Context context, String message, int positveId, int negativeId,
            DialogInterface.OnClickListener okOnclick) {
        new CustomAlertDialog.Builder(context)
                .setTitle(R.string.imi_const_tip_tip)
                .setMessage(message)
                .setPositiveButton(positveId, okOnclick)
                .setNegativeButton(negativeId, null)
                .create().show();
    }
}
