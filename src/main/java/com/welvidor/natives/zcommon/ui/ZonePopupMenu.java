/*
 * Shows a drop-down popup listing the given strings, one row each, and passes the chosen row to
 * the caller's listener. The constructor inflates the layout, fades it in, binds the array to the
 * list through an ArrayAdapter and sizes the window. A selection closes the popup before the
 * listener is told, so the callback runs with the popup already gone.
 */
package com.welvidor.natives.zcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvidor.natives.ivp.R;

public class ZonePopupMenu  extends PopupWindow{
	
	private View mMenuView;

	public ZonePopupMenu(Activity context,String[] stingArray ,AdapterView.OnItemClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.ivp_common_drop_down_list, null);
		AlphaAnimation scaleAnimation = new AlphaAnimation(0, 1);
		scaleAnimation.setDuration(300);
		scaleAnimation.setRepeatCount(0);
		scaleAnimation.setFillAfter(true);
		mMenuView.startAnimation(scaleAnimation);
		//load
		ListView listView =  (ListView) mMenuView.findViewById(R.id.list);
		// Each array element becomes one row rendered with the item layout, and the row position
		// matches the element's index.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.ivp_common_drop_down_list_item,stingArray);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				
				// Dismissing first means the listener can safely open another popup or dialog
				// without this one still showing.
				dismiss();
					itemsOnClick.onItemClick(parent, view, position, id);
			}
		});
		this.setContentView(mMenuView);
		float ScreenDensity = context.getResources().getDisplayMetrics().density;  
		// The width is 93 dp in pixels, truncated by the cast; a density of 1.5 gives 139 px from
		// 139.5.
		int dp = (int) (93 * ScreenDensity); //像素
		this.setWidth(dp);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		// Making the window focusable lets it take key and touch focus while it is open.
		this.setFocusable(true);
	}



}
