/*
 * The Builder only records texts and listeners. No view is touched until create() constructs the
 * dialog and bind inflates custom_dialog and applies each recorded value. setText and setButton
 * hide a view whose value is null. Each shown button wraps the recorded listener, so dismissal
 * always follows the callback.
 */
package com.renrevel.todayvideo.model;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renrevel.todayvideo.R;

/**
 * Title, message and up to two buttons (layout custom_dialog). Parts left unset are hidden.
 * A button calls its listener with this dialog, then dismisses the dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// Must run before setContentView, which bind calls later, because window features cannot
		// be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		/**
		 * Protected so that subclasses can resolve resources and build their own dialog type.
		 */
		protected Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		// The same setters by string resource id.
		public Builder setTitle(int titleId) {
			// getString resolves the id at call time, so the builder then holds a plain string,
			// exactly as the String overload does.
			return setTitle(context.getString(titleId));
		}

		public Builder setMessage(int messageId) {
			return setMessage(context.getString(messageId));
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(textId), listener);
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(textId), listener);
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			bind(dialog);
			return dialog;
		}

		/** Fills the given dialog; create() of a subclass can pass its own dialog type. */
		protected void bind(final Dialog dialog) {
			dialog.setContentView(R.layout.custom_dialog);
			setText((TextView) dialog.findViewById(R.id.custom_dialog_title), title);
			setText((TextView) dialog.findViewById(R.id.custom_dialog_message), message);
			// The which value is passed to the listener, so one listener can serve both buttons
			// and tell them apart.
			setButton(dialog, (Button) dialog.findViewById(R.id.custom_dialog_positive),
					positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) dialog.findViewById(R.id.custom_dialog_negative),
					negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
		}

		private static void setText(TextView view, String text) {
			if (text == null) {
				view.setVisibility(View.GONE);
			} else {
				view.setText(text);
			}
		}

		private static void setButton(final Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button that has text but no listener only dismisses the dialog.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// Runs after the listener, so the listener acts while the dialog is still
					// showing.
					dialog.dismiss();
				}
			});
		}
	}
}
