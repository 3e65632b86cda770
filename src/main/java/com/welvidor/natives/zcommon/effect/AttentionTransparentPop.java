/*
 * Shows a fixed-size popup from the transparent attention layout, placed below the action bar. The
 * constructor reads the popup size and an extra vertical gap from dimension resources and resolves
 * the action bar height from the theme. showCharmPop adds the two heights to get the y offset, and
 * hidePop dismisses the window. isShowFlg tracks the state for isShowing.
 */
package com.welvidor.natives.zcommon.effect;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.util.Log;

public class AttentionTransparentPop {
	
	private RelativeLayout view;
	private PopupWindow fansPop;
	private final String TAG = "CharmFansPopWindow";
	private boolean isShowFlg = false;//是否正在显示
	private DisplayMetrics display;
	/**
	 * Extra pixel gap below the action bar, read from a dimension resource.
	 */
	private int distanceActionBar;
	/**
	 * Stays 0 when the theme does not resolve actionBarSize, so the popup then sits only
	 * distanceActionBar below the top.
	 */
	private int actionBarHeight;

	public AttentionTransparentPop(Context context){
		//获取屏幕分辨率
	    WindowManager manager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
	    display = new DisplayMetrics();
	    manager.getDefaultDisplay().getMetrics(display);
	    view = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.ivp_common_effect_attention_transparent, null);
		fansPop = new PopupWindow(view, context.getResources().getDimensionPixelOffset(R.dimen.attention_pop_width),
				context.getResources().getDimensionPixelOffset(R.dimen.attention_pop_height));
		distanceActionBar = context.getResources().getDimensionPixelOffset(R.dimen.attention_pop_actionbar_height);
	    
	    //从主题中获取actionbar的高度
	    TypedValue tv = new TypedValue();
	    if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
				// The attribute holds a packed dimension, so it is converted to pixels with the
				// current display metrics, e.g. 56dp at density 3.0 gives 168 px.
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
						context.getResources().getDisplayMetrics());
	    }
	}

	/**
	 * 显示关注弹窗
	 */
	public void showCharmPop(){
		try{
			Log.e("jdoe", "try---");
			fansPop.setFocusable(true);
			fansPop.setTouchable(true);
			fansPop.setBackgroundDrawable(new BitmapDrawable());
			fansPop.setOutsideTouchable(true);
			fansPop.update();
			isShowFlg = true;
			// x is fixed at 1300 px; y places the top edge distanceActionBar below the action bar,
			// e.g. 168 + 20 = 188 px.
			fansPop.showAtLocation(view, Gravity.NO_GRAVITY , 1300, actionBarHeight+distanceActionBar);
		}catch(Exception e){
			Log.e("jdoe", "exception---");
			e.printStackTrace();
		}
	}
	
	public boolean isShowing() {
		return isShowFlg;
	}

	/**
	 * 隐藏悬浮窗口.
	 */
	public void hidePop() {
		try{
			// The window is dismissed, and isShowFlg cleared, only when the window reports it is
			// showing.
			if (fansPop.isShowing()) {
				isShowFlg = false;
				Log.e(TAG,"hidePop---hidePop");
				fansPop.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
