// Stand-in for the iapppay SDK (not served by any registry): a billing service that never takes a payment.
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.interfaces.callback.IPayResultCallback;

/**
 * No payment UI and no money: startPay answers once, on the main thread, with a failure. Only a
 * test may make the next startPay answer otherwise, through {@link #setNextResultForTest}; nothing
 * in the app calls it.
 */
public class IAppPay {
	/** The code of the unpaid answer; the app treats every code but 0 and 4 as a failed payment. */
	public static final int PAY_UNAVAILABLE = 3;

	private static String sAppId;
	private static Integer sTestCode;
	private static String sTestSign;
	private static String sTestInfo;

	public static void init(Activity activity, int screenType, String appId) {
		sAppId = appId;
	}

	public static void startPay(Activity activity, String param, final IPayResultCallback callback) {
		final int code;
		final String sign;
		final String info;
		synchronized (IAppPay.class) {
			code = sTestCode != null ? sTestCode : PAY_UNAVAILABLE;
			sign = sTestCode != null ? sTestSign : null;
			info = sTestCode != null ? sTestInfo : sAppId == null ? "not initialised" : "no billing service: not paid";
			sTestCode = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(code, sign, info);
			}
		});
	}

	/** Test only: the answer of the next startPay (that one call; later calls are unpaid again). */
	public static synchronized void setNextResultForTest(int resultCode, String signvalue, String resultInfo) {
		sTestCode = resultCode;
		sTestSign = signvalue;
		sTestInfo = resultInfo;
	}
}
