// Stand-in for the iapppay SDK (not served by any registry): a billing service that never takes a payment.
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.interfaces.callback.IPayResultCallback;

/** No payment UI and no money: startPay answers once, on the main thread, with a failure. */
public class IAppPay {
	/** The code of the unpaid answer; the app treats every code but 0 and 4 as a failed payment. */
	public static final int PAY_UNAVAILABLE = 3;

	private static String sAppId;

	public static void init(Activity activity, int screenType, String appId) {
		sAppId = appId;
	}

	public static void startPay(Activity activity, String param, final IPayResultCallback callback) {
		final String info = sAppId == null ? "not initialised" : "no billing service: not paid";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(PAY_UNAVAILABLE, null, info);
			}
		});
	}
}
