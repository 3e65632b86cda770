/*
 * Only forwards the call; the returned dialog is already showing, and the caller dismisses it.
 */
package com.example.photoview;

import android.app.Activity;
import android.app.Dialog;

/**
 * Wait dialog of the picture viewer; same dialog as the todayvideo screens.
 */
public class DialogUtil {

	public static Dialog showWaitDialog(Activity activity, String msg) {
		return com.renrevel.todayvideo.util.DialogUtil.showWaitDialog(activity, msg);
	}
}
