/*
 * Shows a popup listing a gift package's items in a horizontal list, with a claim button and a
 * close area. The constructor inflates the layout, wires the adapter and click listeners, and
 * greys the claim button when the user's rich level is too low for the package type; show then
 * centers the popup. A claim click rechecks the limit, this time with a toast. If the claim is
 * allowed, it requests the package by id through a lazily created GiftUtil and dismisses the
 * popup.
 */
package com.welvidor.natives.zcommon.chatroom.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.RoomHandleListener;
import com.welvidor.natives.zcommon.chatroom.adapter.GiftPackageAdapter;
import com.welvidor.natives.zcommon.chatroom.entity.GiftItemInfo;
import com.welvidor.natives.zcommon.chatroom.util.GiftUtil;

import java.util.ArrayList;

/**
 * 处理礼包BOX内的pop
 * */
public class GiftPackageDialog implements OnClickListener {
	private static final String Tag = "GiftPackageDialog";
	private Context mContext;
	private View rootView;
	private PopupWindow mPopupWindow;
	private HorizontalListView mLvHorizontal; // 礼物列表
	private RoomData mRoomData;
	private RoomHandleListener mRoomListener;
	private GiftUtil mGiftUtil;
	private Button mBtnGet; // 领取礼包按钮
	private RelativeLayout mRlClose;
	private ArrayList<GiftItemInfo> mListGiftItem;
	private GiftPackageAdapter mAdapter;
	private int mGiftPackageId;
	private int mGiftPackageType;
	private Toast toast;

	public GiftPackageDialog(Context context,
			ArrayList<GiftItemInfo> listGiftItem, int giftPackageId,
			int packageType, RoomData data, RoomHandleListener listener) {
		mContext = context;
		mGiftPackageId = giftPackageId;
		mGiftPackageType = packageType;
		mListGiftItem = listGiftItem;
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.ivp_common_giftpackage_popview, null);
		// Full width, wrapped height, and focusable, so the popup takes key and touch focus while
		// open.
		mPopupWindow = new PopupWindow(rootView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that, with outside touches enabled in show, tapping
		// outside dismisses the popup.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new GiftPackageAdapter(mContext, mListGiftItem);
		mLvHorizontal = (HorizontalListView) rootView
				.findViewById(R.id.lv_gifts);
		mLvHorizontal.setAdapter(mAdapter);
		mBtnGet = (Button) rootView.findViewById(R.id.btn_getgifts);
		mBtnGet.setOnClickListener(this);
		// This check shows no toast. The button is only restyled (grey image, white text at 0x4c
		// alpha, about 30 percent) and stays clickable, so onClick rechecks the limit.
		if (iniLimit(false)) {
			mBtnGet.setBackgroundResource(R.drawable.ivp_common_giftpackage_get_gray);
			mBtnGet.setTextColor(0x4cffffff);
		}
		mRlClose = (RelativeLayout) rootView.findViewById(R.id.rl_close);
		mRlClose.setOnClickListener(this);
		// Room data and listener are read only when the claim is clicked, where they build the
		// GiftUtil.
		mRoomData = data;
		mRoomListener = listener;

	}

	public void show() {
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 领取按钮
		case R.id.btn_getgifts:
			// The GiftUtil is made on the first allowed claim and reused afterwards.
			if (!iniLimit(true)) {
				if (mGiftUtil == null) {
					mGiftUtil = new GiftUtil(mContext, mRoomData, mRoomListener);
				}
				mGiftUtil.reqGiftPackage(mGiftPackageId);
				mPopupWindow.dismiss();
			}
			break;
		// 关闭按钮
		case R.id.rl_close:
			mPopupWindow.dismiss();
			break;
		}

	}

	/**
	 * 礼包领取限制 true：限制 false：不限制
	 * */
	private boolean iniLimit(boolean isShowToast) {
		// Package types 1001, 1002 and 1003 need rich level 7, 9 and 11; any other type is
		// unrestricted. For example, type 1002 at level 8 is limited, while at level 9 it is not.
		boolean isLimit = true;
		int selfRichLevel = CommonData.getUserInfo(mContext).richLevel;
		if (mGiftPackageType == 1001 && selfRichLevel < 7) {
			if (isShowToast) {
				showToast(mContext
						.getString(R.string.toast_giftpackage_limit_7));
			}
		} else if (mGiftPackageType == 1002 && selfRichLevel < 9) {
			if (isShowToast) {
				showToast(mContext
						.getString(R.string.toast_giftpackage_limit_9));
			}
		} else if (mGiftPackageType == 1003 && selfRichLevel < 11) {
			if (isShowToast) {
				showToast(mContext
						.getString(R.string.toast_giftpackage_limit_11));
			}
		} else {
			isLimit = false;
		}
		return isLimit;

	}

	private void showToast(String text) {
		// One toast is reused, so repeated blocked clicks replace its text instead of queueing new
		// toasts.
		if (toast == null) {
			toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
}
