// Stand-in for the UnionPay SDK (not served by any registry): the delete-button listener of a row d of listview a.
package com.unionpay.mobile.android.nocard.views.listview;

import android.view.View;
import android.view.ViewParent;

public class c implements View.OnClickListener {
	public c(a.ItemAdapter adapter) {
	}

	/** Reports the delete of the row (d) holding the button to the list (a) holding the row. */
	@Override
	public void onClick(View button) {
		View row = button;
		ViewParent p = button.getParent();
		while (p instanceof View && !(row instanceof d)) {
			row = (View) p;
			p = p.getParent();
		}
		if (row instanceof d && p instanceof a) {
			a.performItemDelete((a) p, row);
		}
	}
}
