/*
 * Wraps a spinner and a message inflated from R.layout.empty_view. The three public show methods
 * all go through show, which toggles the spinner and sets the text from a string resource. The
 * views are looked up in init, which both constructors run before any show call can happen.
 */
package com.welvidor.natives.zcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;

/**
 * A list's empty view in three states: loading (spinner), done with nothing to show (a message)
 * and network error.
 */
public class EmptyView extends LinearLayout {

	private ProgressBar mProgress;
	private TextView mText;

	public EmptyView(Context context) {
		super(context);
		init(context);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// attachToRoot is true, so the layout's views become children of this LinearLayout and the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.empty_view, this, true);
		mProgress = (ProgressBar) findViewById(R.id.empty_view_progress);
		mText = (TextView) findViewById(R.id.empty_view_text);
	}

	public void showRequestEmptyView() {
		show(true, R.string.empty_view_loading);
	}

	public void showDoneEmptyView(int stringResId) {
		show(false, stringResId);
	}

	public void showNetErrorEmptyView() {
		show(false, R.string.empty_view_net_error);
	}

	private void show(boolean loading, int stringResId) {
		// GONE rather than INVISIBLE, so in the two final states the centred text also takes the
		// spinner's space.
		mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mText.setText(stringResId);
	}
}
