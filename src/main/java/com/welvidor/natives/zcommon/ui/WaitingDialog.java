/*
 * ProgressDialog set up in the constructor as an indeterminate spinner with a loading message.
 */
package com.welvidor.natives.zcommon.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.welvidor.natives.ivp.R;

/**
 * Modal loading spinner. Back cancels it (callers may listen for that), a touch outside does not.
 */
public class WaitingDialog extends ProgressDialog {

	public WaitingDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setMessage(context.getString(R.string.waiting_dialog_loading));
	}

	/** Called after show(): shrinks the window to the spinner and lightens the dim behind it. */
	public void setDialogWindowStyle() {
		Window window = getWindow();
		// Returns quietly when the dialog has no window.
		if (window == null) {
			return;
		}
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// 0.3 of full dim, so the screen behind stays mostly visible.
		window.setDimAmount(0.3f);
	}
}
