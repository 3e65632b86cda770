/*
 * Static helpers for user feedback. showWaitDialog builds and shows a cancelable indeterminate
 * ProgressDialog, and showToast forwards to Helper.toast, so screens get both kinds of message
 * from one class.
 */
package com.renrevel.todayvideo.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

	/**
	 * Shows a spinner with the message and returns it; callers dismiss() it and may show() it
	 * again. Back cancels it, a touch outside does not.
	 */
	public static Dialog showWaitDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public static void showToast(Context context, String msg) {
		Helper.toast(context, msg);
	}
}
