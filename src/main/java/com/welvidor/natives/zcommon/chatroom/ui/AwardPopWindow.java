/*
 * Shows a lottery result in a centered popup window. The constructor inflates the layout and
 * builds the popup and scale animations once. showAward then fills the number row with digit
 * images or a prize image, shows the popup over the activity's decor view, and restarts a pulsing
 * animation on the prize image.
 */
package com.welvidor.natives.zcommon.chatroom.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.PrizeUtil;

public class AwardPopWindow {
	public PopupWindow eggsPop;
	LinearLayout eggView, llEggNum;
	ImageView imgAward, firstWord, secondWord;
	LinearLayout eggLinear;
	public ScaleAnimation scaleAnimation;// 抽中后的放大动画
	ScaleAnimation scaleAnimationToSmall;
	AnimationSet scaleAnimSet;

	public AwardPopWindow(Context context, int width, int height) {
		eggView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.ivp_common_eggs_num, null);
		eggsPop = new PopupWindow(eggView, width, height);
		imgAward = (ImageView) eggView.findViewById(R.id.img_award);
		firstWord = (ImageView) eggView.findViewById(R.id.first_word);
		secondWord = (ImageView) eggView.findViewById(R.id.second_word);
		eggLinear = (LinearLayout) eggView.findViewById(R.id.egg_linear);
		llEggNum = (LinearLayout) eggView.findViewById(R.id.ll_egg_num);
		scaleAnimSet = new AnimationSet(true);
		// A pivot type of 1 is Animation.RELATIVE_TO_SELF, so both animations scale from 1 to 1.3
		// around the view's center.
		scaleAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f, 1, 0.5f, 1, 0.5f);
		scaleAnimation.setDuration(300);
		// With REVERSE and Integer.MAX_VALUE repeats, the image pulses out and back every 300 ms
		// each way until cancelled.
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
		scaleAnimationToSmall = new ScaleAnimation(1, 1.3f, 1, 1.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimationToSmall.setDuration(300);
		scaleAnimationToSmall.setRepeatMode(Animation.REVERSE);
		scaleAnimationToSmall.setRepeatCount(Integer.MAX_VALUE);

		scaleAnimSet.setFillAfter(true);
		scaleAnimSet.addAnimation(scaleAnimation);
		scaleAnimSet.addAnimation(scaleAnimationToSmall);
		scaleAnimSet.startNow();
	}

	/** 显示抽奖的中奖提示、图片、金额等 */
	public void showAward(Activity mActivity, int resultType, int lotteryData) {
		/*
		 * resultType: 0 未中奖，1 中得金额奖，2 中得摩托车
		 */
		if (resultType == 0) {
			// Type 0 shows nothing; any type other than 0, 1 or 2 skips both branches and shows
			// the popup with whatever views the last call left.
			return;
		} else if (resultType == 1) {
			firstWord.setVisibility(View.VISIBLE);
			secondWord.setVisibility(View.VISIBLE);
			imgAward.setBackgroundResource(R.drawable.ivp_money_small);// 显示金额图片
			// The digits are filled on the UI thread through runOnUiThread, while the popup is
			// shown right after in this call.
			showEggPrize(lotteryData, mActivity);
		} else if (resultType == 2) {
			firstWord.setVisibility(View.GONE);
			secondWord.setVisibility(View.GONE);
			imgAward.setBackgroundResource(R.drawable.ivp_moto_small);// 显示摩托车图片
			llEggNum.removeAllViews();
			showLinearBg(mActivity, R.drawable.ivp_get_fllmoto);// 显示恭喜获得的图片
		}
		try {
			Log.e("egg_award", "show pop window");
			// A failure to show, for example while the window cannot take a popup yet, is only
			// logged; the animation below still starts.
			eggsPop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			Log.e("egg_award", "exception ****");
			e.printStackTrace();
		}
		// Cancelling first makes each display restart the pulse from scale 1.
		scaleAnimation.cancel();
		imgAward.startAnimation(scaleAnimation);// 金额或摩托车图片放大
	}

	private void showEggPrize(final int eggNum, final Activity mActivity) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String strNum = "";
				llEggNum.removeAllViews();

				strNum = eggNum + "";// 把当前中得金额转换成string类型

				// Each decimal digit becomes one image, e.g. 250 gives images for 2, 5 and 0; a
				// digit that maps to -1 is skipped.
				for (int i = 0; i < strNum.length(); i++) {
					String charNum = strNum.charAt(i) + "";
					int resid = PrizeUtil.getEggResId(Integer
							.parseInt(charNum));
					if (resid != -1) {// 有对应图片
						showLinearBg(mActivity, resid);

					}

				}
			}

		});
	}

	/** 动态生成图片，将其添加到界面上显示 */
	private void showLinearBg(Context mActivity, int imgId) {
		ImageView iv = new ImageView(mActivity);
		iv.setImageResource(imgId);
		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margin is in pixels, so its size on screen depends on density.
		lpp.topMargin = 5;//加入图片间距
		iv.setLayoutParams(lpp);
		llEggNum.addView(iv);
	}

}
