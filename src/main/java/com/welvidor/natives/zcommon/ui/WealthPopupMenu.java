/*
 * Shows a small popup with day, week and month rows and forwards a tap on any row to the caller's
 * listener before closing. The constructor inflates the layout, fades it in, sizes the window and
 * registers this object as the click listener of all three rows. The caller receives the tapped
 * row view itself, so it can tell the rows apart by view id.
 */
package com.welvidor.natives.zcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welvidor.natives.ivp.R;

public class WealthPopupMenu extends PopupWindow implements View.OnClickListener {
	
	private View mMenuView;
	
	private View.OnClickListener mItemsOnClick;

	public WealthPopupMenu(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mItemsOnClick = itemsOnClick;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.ivp_common_popup_wealth, null);
		// This is a 300 ms fade from transparent to opaque; fillAfter keeps the view opaque once
		// the animation ends.
		AlphaAnimation scaleAnimation = new AlphaAnimation(0, 1);
		scaleAnimation.setDuration(300);
		scaleAnimation.setRepeatCount(0);
		scaleAnimation.setFillAfter(true);
		mMenuView.startAnimation(scaleAnimation);
		this.setContentView(mMenuView);
		float ScreenDensity = context.getResources().getDisplayMetrics().density;  
		// The width is 70 dp converted to pixels and truncated by the cast, so a density of 2.0
		// gives 140 px.
		int dp = (int) (70 * ScreenDensity); //像素
		this.setWidth(dp);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);
		
		LinearLayout lldayLayout = (LinearLayout) mMenuView.findViewById(R.id.ll_day);
		lldayLayout.setOnClickListener(this);
		LinearLayout llweekLayout = (LinearLayout) mMenuView.findViewById(R.id.ll_week);
		llweekLayout.setOnClickListener(this);
		LinearLayout llmonthLayout = (LinearLayout) mMenuView.findViewById(R.id.ll_month);
		llmonthLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The caller's listener runs first, and the popup is dismissed only after it returns.
		mItemsOnClick.onClick(v);
		dismiss();
	}

}
