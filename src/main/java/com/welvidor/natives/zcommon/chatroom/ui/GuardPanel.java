/*
 * A sliding panel that lists a room's guards in a horizontal scroll row of avatar-and-nickname
 * cells, titled with the host's nickname, with a buy button that forwards clicks to
 * OnGuardListener.onBuyGuard. create() must run before show(), hide(), updateGuardData() or
 * onScroll(), because it binds the views, builds the image loader and the animations. Rows are
 * built all at once, but avatar images load lazily: the first ten right away, then one block of
 * ten each time the user scrolls right more than 100 pixels past the last load point. show() and
 * hide() slide the whole panel vertically, and the hide animation leaves it GONE.
 */
package com.welvidor.natives.zcommon.chatroom.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.RoomHandleListener;
import com.welvidor.natives.zcommon.entity.GuardUserInfo;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.ui.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class GuardPanel extends FrameLayout implements
		View.OnClickListener,MyHorizontalScrollView.OnScrollListener {
	
	private static final String TAG = "GuardPanel";
	/**
	 * In dp; scaled by density and added to the panel height to give the slide distance of both
	 * animations.
	 */
	private static final int FILL_HEIGHT = 46;
	/**
	 * Block size for lazy avatar loading, both at build time and per scroll step.
	 */
	private static final int LOAD_AVATAR_NUMS = 10;
	/**
	 * Used as dp (times density) for the avatar view size, but as raw pixels for the bitmap target
	 * size in getScaleBm.
	 */
	private static final int AVATAR_IMAGE_WIDTH = 43;
	private static final int AVATAR_IMAGE_HEIGHT = 43;
	private static final int NICKNAME_WIDTH = 60;
	private Context mContext;
	private View rootView;
	
	/**
	 * Set by create() and read only when the animations are built.
	 */
	private int mPanelHeight = 0; 
	
	private RoomData mRoomData;
	
	private ImageButton mBtnBuy; 
	
	private TranslateAnimation mAniShow;
	private TranslateAnimation mAniHide;
	/**
	 * Set by show(), hide() and setShow() at once, not when an animation ends.
	 */
	private boolean bShow;

	private OnGuardListener listener;
	public interface OnGuardListener {
		public void onBuyGuard();
	}
	private Toast mToast;
	private MyHorizontalScrollView mHsv;
	private LinearLayout mScrollContainer;
	private List<GuardUserInfo> mGuardUserList = new ArrayList<GuardUserInfo>();
	private BitmapUtils bmUtil;
	/**
	 * Scroll position at the last block load; onScroll measures distance from here.
	 */
	private int mCurscrollX = 0;
	/**
	 * Index of the last avatar block loaded; block 0 is loaded by updateGuardScroll.
	 */
	private int mLoadIndex = 0;
	private int mLoadTotalTimes = 0;
	private TextView mTvGuardTitle;
	
	/**
	 * Only inflates the layout and keeps the listener; no child view is bound until create().
	 */
	public GuardPanel(Context context,OnGuardListener l) {
		super(context);
		mContext = context;
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.ivp_common_guard_panel, null);
		addView(rootView);
		listener = l;
	}

	/**
	 * The list reference is stored as given, so updateGuardData appends to the caller's list. The
	 * loader is built once and reused if create() runs again; RGB_565 drops alpha to save memory
	 * per decoded avatar.
	 */
	public void create(RoomData data,int height,ArrayList<GuardUserInfo> list,RoomHandleListener listener) {
		mRoomData = data;
		mPanelHeight= height;
		mGuardUserList = list;
		if (bmUtil == null) {
			bmUtil = new BitmapUtils(mContext);
			bmUtil.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			bmUtil.configDefaultLoadingImage(R.drawable.ivp_active_img_loading_prompt);
			bmUtil.configDefaultLoadFailedImage(R.drawable.ivp_active_img_loading_prompt);
		}
		initView();
		initAnimation();
	}

	private void initView() {
		
		mTvGuardTitle = (TextView) rootView.findViewById(R.id.tv_guard_title_desc);
		mBtnBuy = (ImageButton) rootView.findViewById(R.id.btn_guard_buy);
		mBtnBuy.setOnClickListener(this);
		
		String msg= mContext.getResources().getString(R.string.ivp_mod_guard);
		// The string resource's format placeholder is filled with the host nickname.
		msg =String.format(msg,mRoomData.mHostNick);
		mTvGuardTitle.setText(msg);
		
		mHsv = (MyHorizontalScrollView) rootView.findViewById(R.id.hsv_guard_list);
		mHsv.setOnScrollListener(this);
		if (isInGuardList(mRoomData.mUid)) { // already a guard: hide the buy button and let the list fill the row
			mBtnBuy.setVisibility(INVISIBLE);
			LinearLayout.LayoutParams hsvLp = (LinearLayout.LayoutParams) new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mHsv.setLayoutParams(hsvLp);
		}
		mScrollContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_scroll_container);
		// Must follow the container lookup, since row building adds into mScrollContainer.
		updateGuardScroll();
		
	}

	/**
	 * Linear scan by uid; an empty list gives false, leaving the buy button shown.
	 */
	private boolean isInGuardList(int uid) {
		boolean isInList = false;
		for (int i=0;i<mGuardUserList.size();i++) {
			if (uid == mGuardUserList.get(i).getUid()) {
				isInList = true;
				break;
			}
		}
		return isInList;
	}

	private void initAnimation() {
		// Worked example: density 2 and panel height 200 give 46*2+200 = 292, so show slides up
		// from 292 px below its place and hide slides down by the same amount.
		int guardPanelAnimFromY = (int) (FILL_HEIGHT * CommonData.mCurDensity + mPanelHeight);
		Log.i(TAG, "000 guardPanelAnimFromY: " + guardPanelAnimFromY);
		mAniShow = new TranslateAnimation(0, 0, guardPanelAnimFromY, 0);
		mAniShow.setInterpolator(new LinearInterpolator());
		mAniShow.setDuration(250);
		mAniShow.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Made visible at start because a previous hide left the panel GONE.
				setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});

		mAniHide = new TranslateAnimation(0, 0, 0, guardPanelAnimFromY);
		mAniHide.setInterpolator(new LinearInterpolator());
		mAniHide.setDuration(250);
		mAniHide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE after sliding out so the panel no longer takes space or touches.
				setVisibility(GONE);
			}
		});
	}

	@SuppressLint("NewApi")
	private void updateGuardScroll() {
		// Cleared first so a rebuild after updateGuardData does not duplicate rows.
		mScrollContainer.removeAllViews();
		for (int i=0;i<mGuardUserList.size();i++) {
			RelativeLayout llUser = new RelativeLayout(mContext);
			LinearLayout.LayoutParams llpms = (LinearLayout.LayoutParams) new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llUser.setLayoutParams(llpms);
			ImageView iv = new ImageView(mContext);
			int width = (int) (AVATAR_IMAGE_WIDTH * CommonData.mCurDensity);
			int height = (int) (AVATAR_IMAGE_HEIGHT * CommonData.mCurDensity);
			RelativeLayout.LayoutParams ivlp = new RelativeLayout.LayoutParams(width, height);
			ivlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			ivlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			iv.setLayoutParams(ivlp);
			// Odd, non-zero ids unique within each row; the +1 matters because RelativeLayout
			// reads an anchor of 0 as no rule, and the nickname's BELOW rule points at this id.
			iv.setId(i*2+1);
			iv.setBackgroundResource(R.drawable.ivp_common_defualt_avatar_64);
			iv.setPadding(2, 2, 2, 2);
			// Rows beyond the first ten keep only the default avatar background until onScroll
			// loads their block.
			if (i<LOAD_AVATAR_NUMS) {
				setImageView(iv, mGuardUserList.get(i).getAvatar());
			}
			// Added at child index 0, which is where onScroll looks for the avatar.
			llUser.addView(iv, 0, ivlp);
			
			TextView tv = new TextView(mContext);
			tv.setTextAppearance(mContext, R.style.indicator_view_text_small);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setSingleLine(true);
			tv.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(
					(int) (NICKNAME_WIDTH*CommonData.mCurDensity),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvlp.addRule(RelativeLayout.BELOW,i*2+1);
			tv.setLayoutParams(tvlp);
			tv.setText(mGuardUserList.get(i).getNickname());
			llUser.addView(tv, 1, tvlp);
			mScrollContainer.addView(llUser);
		}
		if (mGuardUserList.size()>LOAD_AVATAR_NUMS) {
			Log.i(TAG, "mGuardUserList.size(): "+mGuardUserList.size());
			// Example: 25 guards give 25/10+1 = 3.
			mLoadTotalTimes = mGuardUserList.size()/LOAD_AVATAR_NUMS+1;
			Log.i(TAG, "mLoadTotalTimes: "+ mLoadTotalTimes);
		}
	}

	@Override
	public void onScroll(int scrollX) {
		Log.i(TAG, "scrollX: "+scrollX);
		if (scrollX - mCurscrollX> 100) {
			mLoadIndex++;
			Log.i(TAG, "mLoadIndex: "+mLoadIndex);
			// The size bound stops the last, partial block; with 25 guards block 2 covers rows 20
			// to 24.
			for (int i=mLoadIndex*LOAD_AVATAR_NUMS;i<(mLoadIndex+1)*LOAD_AVATAR_NUMS&&i<mGuardUserList.size();i++) {
				// Child index equals list index because updateGuardScroll adds exactly one row per
				// entry in list order.
				RelativeLayout rl = (RelativeLayout) mScrollContainer.getChildAt(i);
				ImageView iv = (ImageView) rl.getChildAt(0);
				setImageView(iv, mGuardUserList.get(i).getAvatar());
			}
			mCurscrollX = scrollX;
		}
	}

	/**
	 * Applies the same layout as initView's already-a-guard case, then appends and rebuilds every
	 * row, reloading the first ten avatars; mLoadIndex and mCurscrollX keep their values.
	 */
	public void updateGuardData(GuardUserInfo gui) {
		mBtnBuy.setVisibility(INVISIBLE);
		LinearLayout.LayoutParams hsvLp = (LinearLayout.LayoutParams) new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mHsv.setLayoutParams(hsvLp);
		mGuardUserList.add(gui);
		updateGuardScroll();
	}
	
	public void show() {
		startAnimation(mAniShow);
		bShow = true;
	}

	public void hide() {
		startAnimation(mAniHide);
		bShow = false;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		// The buy button is the only view given this listener.
		case R.id.btn_guard_buy:
			listener.onBuyGuard();
			break;
		}
	}

	public void showToast(String text) {
		// One Toast is kept and retargeted, so quick repeated calls replace the text instead of
		// queuing several toasts.
		if (mToast == null) {
			mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	public void setShow(boolean show) {
		bShow = show;
	}

	public boolean getShow() {
		return bShow;
	}
	
	/**
	 * Start and failure pass straight to the base callback; on success the bitmap is scaled to
	 * 43x43 and given corners of radius 2 by BitmapHelper before being set.
	 */
	public void setImageView(final ImageView iv, String imgUrl) {
		bmUtil.display(iv, imgUrl, new SimpleBitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadFailed(ImageView container, String uri,
					Drawable drawable) {
				super.onLoadFailed(container, uri, drawable);
			}

			@Override
			public void onLoadStarted(ImageView container, String uri,
					BitmapDisplayConfig config) {
				super.onLoadStarted(container, uri, config);
			}

			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				container.setImageBitmap(BitmapHelper
						.getRoundedCornerBitmap((getScaleBm(bitmap)), 2.0f));
			}
		});
	}

	/**
	 * Width and height scale separately, so aspect ratio is not kept. Example: an 86x129 bitmap
	 * gets factors 0.5 and 0.333 and becomes 43x43; the true flag turns on filtering while
	 * resampling.
	 */
	public Bitmap getScaleBm(Bitmap bm) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		int newWidth = AVATAR_IMAGE_WIDTH;
		int newHeight = AVATAR_IMAGE_HEIGHT;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbm;
	}
	
}
