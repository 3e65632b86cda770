/*
 * Binds audience entries to list rows, each row showing name, avatar, a level badge, an optional
 * VIP badge and seal icon, and a drop-down toolbar of action buttons. getView inflates or reuses a
 * row and hands it to the ViewHolder. The ViewHolder fills the views and uses the adapter's shared
 * expanded position to decide whether that row's toolbar is open. Every toolbar button click goes
 * to the RoomHandleListener as a message. The adapter's owner records the expanded row through
 * setExpandAudience and reads it back through the two getters.
 */
package com.welvidor.natives.zcommon.chatroom.adapter;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.adapter.EntityAdapter;
import com.welvidor.natives.zcommon.chatroom.RoomHandleListener;
import com.welvidor.natives.zcommon.chatroom.entity.AudienceInfo;
import com.welvidor.natives.zcommon.entity.EntityInfo;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.util.UserLevelUtils;

import java.util.ArrayList;

public class AudienceAdapter extends EntityAdapter {

    /**
     * getView reads this by position, so it must hold AudienceInfo; the constructor's cast is
     * unchecked, so another element type only fails with ClassCastException when that row is
     * bound.
     */
    private ArrayList<AudienceInfo> mInfos;
    private int mType;
    private RoomHandleListener mRoomListener;

    /**
     * Position of the single row whose toolbar is open, or -1 for none, since list positions start
     * at 0.
     */
    private int mExpandAudiencePosition;
    /**
     * The toolbar view last shown open; show clears it when that view is collapsed for another
     * row, so it never stays pointing at a recycled row.
     */
    private View mExpandAudienceView;
    private static final String TAG = "AudienceAdapter";
	public AudienceAdapter(Context context,
                           ArrayList<? extends EntityInfo> infos, int type, RoomHandleListener listener) {
		super(context, infos);
        mType = type;
		mContext = context;
		mInfos = (ArrayList<AudienceInfo>) infos;
        mRoomListener = listener;
        mExpandAudiencePosition = -1;
        mExpandAudienceView = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ivp_common_audience_list_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		AudienceInfo info = mInfos.get(position);
		vh.show(info, position);

		return convertView;
	}

	class ViewHolder implements View.OnClickListener{
		private ImageView imgHead;
		private TextView tvName;
		private ImageView imgLevel;
		private ImageView imgVip;
		private ImageView imgSeal;
        private Button mBtnProfile;
        private Button mBtnChat;
        private Button mBtnWhisper;
        private Button mBtnSeal;
        private View mToolbar;
        private Button mBtnGift;

		ViewHolder(View view) {
			tvName = (TextView) view.findViewById(R.id.tv_audiencen_name);
			imgHead = (ImageView) view.findViewById(R.id.iv_audience_icon);
			imgLevel = (ImageView) view.findViewById(R.id.iv_audience_level);
			imgVip = (ImageView) view.findViewById(R.id.iv_audience_vip);
            imgSeal = (ImageView) view.findViewById(R.id.iv_seal);

			mBtnProfile = (Button)view.findViewById(R.id.btn_profile);
			mBtnChat = (Button)view.findViewById(R.id.btn_chat);
			mBtnWhisper = (Button)view.findViewById(R.id.btn_whisper);
            mBtnSeal = (Button)view.findViewById(R.id.btn_seal);
            mToolbar = view.findViewById(R.id.ll_audience_dropbar);
            // Only mode 1 rows have a gift button; other modes leave mBtnGift null, so each use of
            // it repeats this check.
            if (1 == mType) {
                mBtnGift = (Button)view.findViewById(R.id.btn_gift);
            }
		}

		void show(AudienceInfo info, int position) {
			tvName.setText(info.getName());
			
			BitmapHelper.getBitmapUtils3(mContext).display(imgHead,info.getAvatarUrl(), mCallBackCicle);
         
			// Authenticated users get the host level badge, others the rich level badge.
			if (info.getIsHasAuthen()) {
				imgLevel.setImageResource(UserLevelUtils
						.getHostLevelDrawableID(info.getLevel()));
			} else {
				imgLevel.setImageResource(UserLevelUtils
						.getRichLevelDrawableID(info.getRichLevel()));
			}

			// A VIP value of 0 or less clears the image, so a reused row keeps no badge from its
			// previous entry.
			if (info.getVip() > 0) {
				imgVip.setImageResource(UserLevelUtils.getVipLevelDrawableID(info.getVip()));
			} else {
				imgVip.setImageDrawable(null);
			}
            if (info.getSeal() > 0) {
                imgSeal.setImageResource(UserLevelUtils.getSealResId(info.getSeal()));
                imgSeal.setVisibility(View.VISIBLE);
            } else {
                imgSeal.setVisibility(View.GONE);
            }

            mBtnProfile.setOnClickListener(this);
            mBtnChat.setOnClickListener(this);
            mBtnWhisper.setOnClickListener(this);
			mBtnSeal.setOnClickListener(this);
            if (1 == mType) {
                mBtnGift.setOnClickListener(this);
            }

            Log.d(TAG, "mExpandAudiencePosition =" + mExpandAudiencePosition + ",position = " + position + ",mToolbar.bottomMargin=" + ((RelativeLayout.LayoutParams) mToolbar.getLayoutParams()).bottomMargin);
            // Toolbar state lives in its bottom margin: 0 means open, minus its height means
            // collapsed. Example: with row 4 expanded, a view that was open for row 4 and now
            // binds row 9 has margin 0, so it is hidden, its margin set negative, and the stored
            // expanded view cleared if it was this one; binding row 4 into a collapsed view opens
            // it and records it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
            if (mExpandAudiencePosition != position) {
                if (params.bottomMargin == 0) {
                    mToolbar.setVisibility(View.GONE);
                    params.bottomMargin = 0 - mToolbar.getHeight();
                    if (mExpandAudienceView == mToolbar) {
                        mExpandAudienceView = null;
                    }
                }
            } else {
                if (params.bottomMargin != 0) {
                    mToolbar.setVisibility(View.VISIBLE);
                    params.bottomMargin = 0;
                    mExpandAudienceView = mToolbar;
                }
            }
		}

        @Override
        public void onClick(View view) {
            // Every button sends the same what value 1002 with the clicked button as obj, so only
            // the view tells which action was chosen.
            Message msg = new Message();
            msg.what = 1002;
            msg.obj = view;
            mRoomListener.onSendMsg(msg);
        }
	}

    /**
     * Called by the adapter's owner when a row expands; show reads the position on the next bind,
     * so rows change only after they are re-bound, for example by notifyDataSetChanged.
     */
    public void setExpandAudience(int pos, View expandView) {
        mExpandAudiencePosition = pos;
        mExpandAudienceView = expandView;
    }

    public View getExpandAudienceView() {
        return mExpandAudienceView;
    }
    public int getExpandAudiencePosition() {
        return mExpandAudiencePosition;
    }
}
