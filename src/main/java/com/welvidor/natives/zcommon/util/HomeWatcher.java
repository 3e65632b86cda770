/*
 * Narrows the parent watcher to one broadcast by replacing its eventFilter, and maps the reason
 * string to one of two listener callbacks.
 */
package com.welvidor.natives.zcommon.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welvidor.natives.zcommon.mobilegame.EventWatcher;

/**
 * The game's EventWatcher listening only for the close-system-dialogs broadcast: reason "homekey"
 * reports a home press, "recentapps" a long press (the recent-apps key).
 */
public class HomeWatcher extends EventWatcher {

	private OnHomePressedListener mListener;

	public HomeWatcher(Context context) {
		super(context);
		eventFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	/**
	 * One listener only; a second call replaces the first.
	 */
	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSystemDialogsClosed(String reason) {
		// With no listener or no reason the broadcast is ignored, as is any reason other than the
		// two below.
		if (mListener == null || reason == null) {
			return;
		}
		if (reason.equals("homekey")) {
			mListener.onHomePressed();
		} else if (reason.equals("recentapps")) {
			mListener.onHomeLongPressed();
		}
	}

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}
}
