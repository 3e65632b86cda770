// Stand-in for the UnionPay SDK (not served by any registry): one item of nocard.views.listview.a (its text and icon kind).
package com.unionpay.mobile.android.model;

public class c {
	private final String text;
	private final int kind;

	public c(String text, int kind) {
		this.text = text;
		this.kind = kind;
	}

	/** The row text. */
	public String c() {
		return text;
	}

	/** 0 shows the list's first icon. */
	public int d() {
		return kind;
	}
}
