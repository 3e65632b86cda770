// Stand-in for the iapppay SDK (not served by any registry): the result callback of IAppPay.startPay.
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {
	/** resultCode 0 means paid, with signvalue "transdata=...&sign=...&signtype=RSA". */
	void onPayResult(int resultCode, String signvalue, String resultInfo);
}
