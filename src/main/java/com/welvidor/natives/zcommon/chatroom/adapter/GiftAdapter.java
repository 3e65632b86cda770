/*
 * Fills a gift grid from GiftInfo entries, each cell showing the gift image, name and a price or
 * count line, sized from the screen metrics in CommonData. getView inflates or reuses a cell and
 * points its ViewHolder at that position's entry before show binds it. The holder is also the
 * cell's touch and click listener. In quick mode, set by the quickMode preference, a press shows
 * an overlay and a click sends message 1012. Otherwise a click sends 1011 with the select image.
 * Both messages carry the GiftInfo in a bundle through sendRoomMsg.
 */
package com.welvidor.natives.zcommon.chatroom.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.adapter.EntityAdapter;
import com.welvidor.natives.zcommon.chatroom.RoomHandleListener;
import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;
import com.welvidor.natives.zcommon.entity.EntityInfo;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.util.Preferences;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends EntityAdapter {

	private static final String Tag = "GiftAdapter";
	private List<GiftInfo> mInfos;
	private RoomHandleListener mRoomListener;

	public GiftAdapter(Context context, ArrayList<? extends EntityInfo> infos, RoomHandleListener roomListener) {
		super(context, infos);
		mContext = context;
		// Unchecked cast: elements must be GiftInfo by the time getView reads them.
		mInfos = (List<GiftInfo>) infos;
		mRoomListener = roomListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ivp_common_gift_gridview_item, null);
			vh = new ViewHolder(convertView, mInfos.get(position));
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
			// A reused cell must take the new entry, since onClick sends whatever mInfo the holder
			// holds.
			vh.mInfo = mInfos.get(position);
		}
		vh.show();
		return convertView;
	}

	/**
	 * Swaps in the given list reference and redraws every cell.
	 */
	public void refreshData(List<GiftInfo> newInfos) {
		mInfos = newInfos;
		notifyDataSetChanged();
	}

	class ViewHolder implements View.OnTouchListener, View.OnClickListener {

		private GiftInfo mInfo;
		private ImageView mIvGift;
		private TextView mTvGiftName;
		private TextView mTvGiftPrice;
		private View mRlItem;
		private ImageView mIvSelect;
		private ImageView mIvQuickSelect;

		ViewHolder(View convertView, GiftInfo info) {
			mInfo = info;
			mIvGift = (ImageView) convertView.findViewById(R.id.iv_gift);
			mTvGiftName = (TextView) convertView.findViewById(R.id.tv_giftName);
			mTvGiftPrice = (TextView) convertView.findViewById(R.id.tv_giftPrice);
			mRlItem = convertView.findViewById(R.id.rl_giftItem);
			mIvSelect = (ImageView) convertView.findViewById(R.id.iv_giftselect);
			mIvQuickSelect = (ImageView) convertView.findViewById(R.id.iv_giftQuickSelect);//点击后发生变化的layout，蓝色的

            //改变itemlayout的宽和高，使之与gridview的列数相呼应
            setItemLayout();
			convertView.setOnTouchListener(this);
			convertView.setOnClickListener(this);
		}

		void show() {

			// A null or empty file name falls back to the gift id, for example id 12 loads
			// pngFilePath + "12.png".
			if(mInfo.getFileName()!=null&&!mInfo.getFileName().equals("")){
				BitmapHelper.getBitmapUtils3(mContext).
				display(mIvGift,CommonData.pngFilePath+mInfo.getFileName(), mCallBack);
			}else{
				BitmapHelper.getBitmapUtils3(mContext).
				display(mIvGift,CommonData.pngFilePath+mInfo.getGiftId()+".png", mCallBack);
			}

			// For category 6, a name longer than two characters has its last two characters
			// compared with the first-charge reward label; when reName is non-empty, that label
			// becomes the price text in text_color.
			if (mInfo.getGiftCategoryType() == 6) {
				String name = mInfo.getGiftName();
				String reName = "";
				if (name.length() > 2) {
					String lastName = name.substring(
							name.length() - 2, name.length());
					lastName.equals(mContext
							.getString(R.string.imi_first_charge_reward_gift));
				}
				if (!reName.equals("")) {
					mTvGiftName.setText(reName);
					mTvGiftPrice
							.setText(mContext
									.getString(R.string.imi_first_charge_reward_gift));
					mTvGiftPrice.setTextColor(mContext.getResources().getColor(R.color.text_color));
				} else {
					mTvGiftName.setText(name);
				}

			} else {
				mTvGiftName.setText(mInfo.getGiftName());
			}

			// Category 6 shows a stock count such as x5 for storeNum 5, or nothing when
			// packageType is above 0; other gifts show price followed by the coin name.
			if (mInfo.getGiftCategoryType() == 6) {
				if (mInfo.getPackageType() > 0) {
					mTvGiftPrice.setText("");
				} else {
					mTvGiftPrice.setText("x" + mInfo.getStoreNum());
				}

			} else {
				mTvGiftPrice.setText(new StringBuilder()
						.append(mInfo.getGiftPrice()).append(
								mContext.getString(R.string.imi_coin_name)).toString());
			}

		}

		private void setItemLayout() {
			// Worked example at 1080x1920, density 3: pager height 1920 - 810 - 390 = 720, item
			// height (720 - 60) / 2 = 330, item width (1080 - 75) / 4 = 251, which gives two rows
			// of four cells.
			int viewPagerHeight = (int) (CommonData.mCurHeightPixels - CommonData.mCurWidthPixels * 3 / 4 - 130.0F * CommonData.mCurDensity);
			int itemHeight = (int) ((viewPagerHeight - 20 * CommonData.mCurDensity) / 2.0F);
			int itemWidth = (int) ((CommonData.mCurWidthPixels - 25 * CommonData.mCurDensity) / 4.0F);
			// One LayoutParams instance serves both the item and the quick-select overlay, so the
			// overlay covers the cell exactly.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
			mRlItem.setLayoutParams(params);
			mIvQuickSelect.setLayoutParams(params);
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (Preferences.getBoolean("quickMode", mContext)) {
				View ivSelect = view.findViewById(R.id.iv_giftQuickSelect);
				if(ivSelect!=null){
					switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_DOWN:
							ivSelect.setVisibility(View.VISIBLE);
							break;
						case MotionEvent.ACTION_UP:
							ivSelect.setVisibility(View.GONE);
							break;
						case MotionEvent.ACTION_CANCEL:
							ivSelect.setVisibility(View.GONE);
							break;
					}
				}
			}
			// Returning false leaves the event unconsumed, so the click listener still fires after
			// the press.
			return false;
		}

		@Override
		public void onClick(View view) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("giftInfo", mInfo);
			// 1012: quick mode selects the gift directly, 1011: normal gift click
			if (Preferences.getBoolean("quickMode", mContext)) {
				sendRoomMsg(1012, null, bundle);
			} else {
				sendRoomMsg(1011, mIvSelect, bundle);
			}
		}

	}

	/**
	 * The message goes through the room listener; obj is the select image for normal clicks and
	 * null in quick mode.
	 */
	private void sendRoomMsg(int msgId, Object obj, Bundle bundle) {
		Message msg = new Message();
		msg.what = msgId;
		msg.obj = obj;
		msg.setData(bundle);
		mRoomListener.onSendMsg(msg);
	}

}
