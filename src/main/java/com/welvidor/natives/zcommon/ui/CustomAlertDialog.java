/*
 * Subclass whose only change is the type: Builder.create makes a CustomAlertDialog, so callers get
 * this class.
 */
package com.welvidor.natives.zcommon.ui;

import android.content.Context;

import com.renrevel.todayvideo.model.CustomDialog;

/**
 * The module's name for the app's CustomDialog: title, message and up to two buttons; a button
 * calls its listener and dismisses. Built with the same Builder, by string or resource id. A
 * dialog built with nothing set shows an empty frame, whose content callers may replace after
 * show().
 */
public class CustomAlertDialog extends CustomDialog {

	public CustomAlertDialog(Context context) {
		super(context);
	}

	public static class Builder extends CustomDialog.Builder {

		public Builder(Context context) {
			super(context);
		}

		@Override
		public CustomAlertDialog create() {
			// Builds this subclass instead of the parent's dialog, then hands it to the parent
			// builder's bind for the collected settings.
			CustomAlertDialog dialog = new CustomAlertDialog(context);
			bind(dialog);
			return dialog;
		}
	}
}
