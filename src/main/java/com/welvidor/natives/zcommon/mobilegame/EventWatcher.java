/*
 * Listens for screen-on, screen-off, user-present and close-system-dialogs broadcasts through one
 * receiver and passes screen changes to an OnEventListener. setOnEventListener builds the action
 * filter, so it (or a subclass that sets eventFilter) must come before startWatch. startWatch
 * registers the receiver and then reports the current screen state at once, and stopWatch
 * unregisters it. The reason carried by a close-system-dialogs broadcast goes to the overridable
 * onSystemDialogsClosed hook instead of the listener.
 */
package com.welvidor.natives.zcommon.mobilegame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.welvidor.natives.zcommon.util.Log;

public class EventWatcher {
	
	static final String TAG = "EventWatcher";

	private EventRecevier eventRecevier;
	/** Built by setOnEventListener; HomeWatcher sets its own in its constructor. */
	protected IntentFilter eventFilter;
	private Context mContext;
	private OnEventListener eventListener;

	public EventWatcher(Context context) {
		super();
		mContext = context;
		eventRecevier = new EventRecevier();
	}

	/**
	 * Each call replaces the filter. The system reads it only at registration, so a call made
	 * after startWatch takes effect only after stopWatch and a new startWatch.
	 */
	public void setOnEventListener(OnEventListener listener) {
		this.eventListener = listener;
		eventFilter = new IntentFilter();
		eventFilter.addAction(Intent.ACTION_SCREEN_ON);
		eventFilter.addAction(Intent.ACTION_SCREEN_OFF);
		eventFilter.addAction(Intent.ACTION_USER_PRESENT);
		
		eventFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	/**
	 * Broadcasts only report changes, so getScreenState follows registration to give the listener
	 * the state the screen is already in.
	 */
	public void startWatch() {
		if (eventRecevier != null) {
			mContext.registerReceiver(eventRecevier, eventFilter);
		}
		getScreenState();
	}
	
	public void getScreenState() {
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);  
        if (pm.isScreenOn()){
        	if (eventListener != null){
        		eventListener.onScreenOn();
        	}
        }else{
        	if (eventListener != null){
        		eventListener.onScreenOff();
        	}
        }
	}

	/**
	 * Android throws IllegalArgumentException for a receiver that is not registered, so call this
	 * once per startWatch.
	 */
	public void stopWatch() {
		if (eventRecevier != null) {
			mContext.unregisterReceiver(eventRecevier);
		}
	}
	
	/**
	 * Called with the close-system-dialogs reason (may be null). Nothing here; HomeWatcher reports
	 * the home key from it.
	 */
	protected void onSystemDialogsClosed(String reason) {
	}

    class EventRecevier extends BroadcastReceiver {

		/**
		 * Extra key under which the close-system-dialogs broadcast carries its reason string.
		 */
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        final String SYSTEM_DIALOG_COMING_CALL = "call";
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "action: " + action);
            // The close-system-dialogs reason never reaches the OnEventListener; it goes to
            // onSystemDialogsClosed.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            	String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            	if (reason != null){
            		Log.i(TAG, "action:" + action + ",reason:" + reason);
            	}
            	onSystemDialogsClosed(reason);
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            	eventListener.onScreenOn();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            	eventListener.onScreenOff();
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            }
        }
    }
	
	public interface OnEventListener {

		public void onScreenOn();
		public void onScreenOff();
		
	}
}
