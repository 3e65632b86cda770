/*
 * Shows a one-time, full-screen newbie-guide popup and advances the guide step stored in
 * Preferences. showCharmPop shows it only when the protocol platform value is 1111 and the stored
 * "newGuide" step is 3. It then writes step 4, so later calls skip it. Both the confirm image and
 * hidePop dismiss it.
 */
package com.welvidor.natives.zcommon.effect;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.Preferences;
import com.welvidor.natives.zcommon.util.ProtocolUtils;

public class NewbieForOverFlowPop {

	private RelativeLayout view;
	private PopupWindow fansPop;
	private final String TAG = "CharmFansPopWindow";
	private boolean isShowFlg = false;//是否正在显示
	/**
	 * Kept from the constructor because showCharmPop needs it later for ProtocolHelper and
	 * Preferences.
	 */
	private Context mContext;
	private ImageView newbieConfirm;

	public NewbieForOverFlowPop(Context context){
		mContext=context;
		//获取屏幕分辨率
		WindowManager manager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		DisplayMetrics display = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(display);

		view = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.ivp_common_effect_newbie, null);

		fansPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		newbieConfirm = (ImageView) view.findViewById(R.id.newbie_confirm);
		newbieConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This only dismisses the popup; unlike the hall-page popup, there is no callback
				// to the caller.
				hidePop();
			}
		});

	}

	/**
	 * 显示新手引导弹窗
	 */
	public void showCharmPop(){
		// The return value is discarded; the call runs before the static PLATFORM_VER_INFO is
		// read.
		ProtocolHelper.getProtocolUtils(mContext);
		// 仅在新手引导进行到第3步时显示，显示后进入第4步
		if(ProtocolUtils.PLATFORM_VER_INFO == 1111 && Preferences.getInt("newGuide", mContext) == 3){
			try {
				fansPop.setFocusable(true);
				fansPop.setTouchable(true);
				fansPop.setBackgroundDrawable(new BitmapDrawable());
				fansPop.setOutsideTouchable(true);
				fansPop.update();
				isShowFlg = true;
				fansPop.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
				// This runs only if showAtLocation returned without throwing. A failed show leaves
				// the step at 3, so the next call tries again. On success step 3 becomes 4, and
				// the next call sees 4 and shows nothing.
				Preferences.putInt("newGuide", 4, mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isShowing() {
		return isShowFlg;
	}

	/**
	 * 隐藏悬浮窗口.
	 */
	public void hidePop() {
		try {
			// The window's own showing state decides, so a second hidePop after dismissal has no
			// effect.
			if (fansPop.isShowing()) {
				isShowFlg = false;
				Log.e(TAG, "hidePop---hidePop");
				fansPop.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
