// Stand-in for the epplus SMS-billing SDK (not served by any registry): a stand-in that never pays.
package com.epplus.publics;

import android.content.Context;
import android.os.Handler;

/**
 * Answers through the Handler given to setPayListen: 40010 after initPay, and 1078 (billing
 * failed) for every pay call. No SMS is sent and nothing is ever reported as paid.
 */
public class EPHelper {
	public static final int INIT_OK = 40010;
	public static final int PAY_FAILED = 1078;

	private static EPHelper instance;
	private Handler listener;
	private boolean initPending;

	private EPHelper() {
	}

	public static synchronized EPHelper getInstance(Context context) {
		if (instance == null) {
			instance = new EPHelper();
		}
		return instance;
	}

	/** The init reply waits for the listener when none is set yet. */
	public void initPay(boolean debug, String channel) {
		initPending = true;
		postInit();
	}

	public void setPayListen(Handler handler) {
		listener = handler;
		postInit();
	}

	public void pay(int amount, String desc, String orderId) {
		if (listener != null) {
			listener.obtainMessage(PAY_FAILED, "billing not available").sendToTarget();
		}
	}

	public void exit() {
		listener = null;
		initPending = false;
	}

	private void postInit() {
		if (initPending && listener != null) {
			initPending = false;
			listener.obtainMessage(INIT_OK, "init ok").sendToTarget();
		}
	}
}
