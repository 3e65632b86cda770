// Stand-in for the UnionPay SDK (not served by any registry): one row of listview a (icon, text, delete button).
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class d extends LinearLayout {
	private final TextView text;
	private final ImageView delete;
	private int position;

	/** background and deleteIcon may be null (no delete button then); icon null shows none. */
	public d(Context context, Drawable background, Drawable icon, Drawable deleteIcon) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		if (background != null) {
			setBackgroundDrawable(background);
		}
		ImageView iv = new ImageView(context);
		iv.setImageDrawable(icon);
		iv.setVisibility(icon == null ? GONE : VISIBLE);
		addView(iv);
		text = new TextView(context);
		addView(text, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		delete = new ImageView(context);
		delete.setImageDrawable(deleteIcon);
		delete.setVisibility(deleteIcon == null ? GONE : VISIBLE);
		addView(delete);
	}

	public void a(String s) {
		text.setText(s);
	}

	public void a(c listener) {
		delete.setOnClickListener(listener);
	}

	public void a(int position) {
		this.position = position;
	}
}
