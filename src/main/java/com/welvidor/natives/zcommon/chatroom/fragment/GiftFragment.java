/*
 * Shows a grid of gifts from a list handed to the constructor, or a no-gift tip when that list is
 * null or empty. onCreateView finds the two views, and onStart binds a new GiftAdapter to them on
 * each start. updateGiftStore lowers one gift's stock in that list, sends message 1015 to the room
 * listener when the stock reaches zero, and refreshes the grid.
 */
package com.welvidor.natives.zcommon.chatroom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.chatroom.RoomHandleListener;
import com.welvidor.natives.zcommon.chatroom.adapter.GiftAdapter;
import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;

import java.util.ArrayList;

public class GiftFragment extends Fragment{
	private static final String Tag = "GiftFragment";
	private Context mContext;
	private ArrayList<GiftInfo> mInfos;
	private GridView mGridView;
	private TextView mTvNoGiftTip;
	private RoomHandleListener mRoomListener;

    /**
     * Leaves every field null. updateGiftStore needs mInfos to be set.
     */
    public GiftFragment(){}

    public GiftFragment(Context context,ArrayList<GiftInfo> gifts,RoomHandleListener listener){
        mContext = context;
        mInfos = gifts;
		mRoomListener = listener;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 View v = inflater.inflate(R.layout.ivp_common_gift_gridview, container, false);
		 mGridView = (GridView)v.findViewById(R.id.gv_gift);
		 mTvNoGiftTip = (TextView)v.findViewById(R.id.tv_noGiftTip);
         return v;
    }
	
	@Override
	public void onStart() {
		if(mGridView == null){
			return;
		}
		// A new adapter is made on every start, so a list swapped in by updateData shows from the
		// next start on.
		if(mInfos != null && mInfos.size()>0){
			mGridView.setAdapter(new GiftAdapter(mContext, mInfos,mRoomListener));
			mGridView.setVisibility(View.VISIBLE);
			mTvNoGiftTip.setVisibility(View.GONE);
		}else{
			mGridView.setVisibility(View.GONE);
			mTvNoGiftTip.setVisibility(View.VISIBLE);
		}
		super.onStart();
	}

	public void updateGiftStore(int giftId,int giftNum){
		for (int i = 0; i < mInfos.size(); i++) {
			if(mInfos.get(i).getGiftId() == giftId){
				//store count never goes below 0
				int storeNum = mInfos.get(i).getStoreNum()-giftNum;
				// Example: stock 3 and giftNum 5 gives -2, which is set to 0, and 1015 is sent;
				// stock 3 and giftNum 2 leaves 1 with no message.
				if(storeNum<0){
					storeNum = 0;
				}
				mInfos.get(i).setStoreNum(storeNum);
				//tell the room this gift has run out
				if(storeNum == 0){
					sendMsgToRoomHandler(1015);
				}
				// Only the first entry with the matching giftId is changed; with no match nothing
				// changes, and the grid refresh below still runs.
				break;
			}
		}
		if(mGridView != null && mGridView.getAdapter() != null){
			((BaseAdapter)mGridView.getAdapter()).notifyDataSetChanged();
		}
	}
	
	public void updateData(ArrayList<GiftInfo> infos){
		mInfos = infos;
	}

	/**
	 * Needs mRoomListener, which only the three-argument constructor sets.
	 */
	private void sendMsgToRoomHandler(int what){
		Message msg = new Message();
		msg.what = what;
		mRoomListener.onSendMsg(msg);
	}
}
