// Stand-in for the UnionPay SDK (not served by any registry): the row click listener of listview a.
package com.unionpay.mobile.android.nocard.views.listview;

import android.view.View;

public class b implements View.OnClickListener {
	private final a listView;

	public b(a listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View row) {
		a.performItemClick(listView, row);
	}
}
