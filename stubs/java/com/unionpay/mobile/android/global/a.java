// Stand-in for the UnionPay SDK (not served by any registry): global sizes; y is the default row height (px) of nocard.views.listview.a.
package com.unionpay.mobile.android.global;

public class a {
	public static int y = 48;
}
