/*
 * Shows or hides a clear button by swapping the right compound drawable. init picks the drawable
 * and installs a text watcher. Text changes and focus changes both call updateClearButton, which
 * puts the button in the right slot only while the field is focused and non-empty. onTouchEvent
 * treats an ACTION_UP inside the button's horizontal band as a clear tap.
 */
package com.welvidor.natives.zcommon.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button at its right end, shown while it has focus and text; a tap on the
 * button empties the field. The button is the right compound drawable given in the layout, or
 * the framework's clear icon.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;
	private boolean mFocused;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable; one given in the layout keeps the bounds it already has.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// The framework icon needs explicit bounds, because setCompoundDrawables draws a
			// drawable at its bounds; for example, 16px text gives a 24px square.
			int size = (int) (getTextSize() * 1.5f);
			mClearDrawable.setBounds(0, 0, size, size);
		}
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearButton();
			}

			public void afterTextChanged(Editable s) {
			}
		});
		updateClearButton();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Stored before the update, so the new focus state decides whether the button shows.
		mFocused = focused;
		updateClearButton();
	}

	private void updateClearButton() {
		Drawable[] d = getCompoundDrawables();
		// The button shows only when all three hold: a drawable exists, the field has focus, and
		// the text is not empty.
		boolean show = mClearDrawable != null && mFocused && length() > 0;
		setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right slot is non-null only while the button is shown, so taps in the band do
		// nothing while it is hidden. The band runs leftwards from the right padding edge by the
		// button's width, and the vertical position is not checked.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			// Emptying the text fires onTextChanged, which hides the button again; returning true
			// keeps this UP event away from EditText.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
