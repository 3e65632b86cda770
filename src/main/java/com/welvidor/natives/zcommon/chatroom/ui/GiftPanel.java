/*
 * Shows a bottom panel where the user picks a gift, a quantity and a recipient, and then sends the
 * gift. The constructor only inflates the layout. create() must run before any other method,
 * because it binds RoomData, the listener and SendGiftInfo, finds the views and builds the slide
 * animations. Clicks go through onClick to handlers that open the quantity and recipient popups,
 * toggle quick mode (stored in Preferences), or pass SendGiftInfo and the chosen recipient to
 * GiftUtil. Outgoing events become Message objects delivered through RoomHandleListener.onSendMsg,
 * and a CountDownTimer drives a countdown label.
 */
package com.welvidor.natives.zcommon.chatroom.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.RoomData;
import com.welvidor.natives.zcommon.chatroom.RoomHandleListener;
import com.welvidor.natives.zcommon.chatroom.entity.GiftUserInfo;
import com.welvidor.natives.zcommon.chatroom.entity.SendGiftInfo;
import com.welvidor.natives.zcommon.chatroom.util.DialogUtil;
import com.welvidor.natives.zcommon.chatroom.util.GiftUtil;
import com.welvidor.natives.zcommon.chatroom.util.RoomUtil;
import com.welvidor.natives.zcommon.util.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class GiftPanel extends LinearLayout implements View.OnClickListener {

	private static final String Tag = "GiftPanel";

	/**
	 * Set when show() or hide() starts, not when the animation ends, so it reflects the requested
	 * state; setShow() can change it without animating.
	 */
	private boolean bShow;

	private View rootView;
	private Context mContext;

	private RoomData mRoomData;
	private FragmentManager mFragmentManager;
	private RoomHandleListener mRoomListener;

	private TranslateAnimation mAniShow;
	private TranslateAnimation mAniHide;

	private TextView mTvGiftNum;
	private TextView mTvMyGoldBeanNum;// 乐点余额
	private TextView mTvCharge;// 充值
	private TextView mTvGiftUser;
	private LinearLayout mLlQuickMode;// 快捷模式
	private RelativeLayout mRlSend;// 单次赠送按钮
	private RelativeLayout mRlGodWealth;
	private TextView mTvGodwealthTimer;// 全民福星
	private Button mBtnSend;
	private ImageView mIvQuickChecked;
	private GiftView mGiftView;
	private PopMenu mPopGiftNum;
	private PopListView mPopLvGiftUser;
	private SendGiftInfo mSendGiftInfo;
	private GiftUserInfo mSelectUserInfo;
	private GiftUtil mGiftUtil;
	private GodWealthTimer mGodWealthtimer;

	private Toast mToast;

	public GiftPanel(Context context) {
		super(context);
		mContext = context;
		// Inflating with a null parent means the layout root's XML layout params are not applied;
		// addView gives it default ones.
		rootView = LayoutInflater.from(mContext).inflate(R.layout.ivp_common_gift_panel, null);
		addView(rootView);
	}

	/**
	 * Order matters: SendGiftInfo must exist before initQuickModeView reads its selected view, and
	 * initSendGiftInfo must create the recipient list before initGiftUser and setViewData read it.
	 */
	public void create(RoomData roomData, FragmentManager fm,
			RoomHandleListener listener) {
		mRoomData = roomData;
		mFragmentManager = fm;
		mRoomListener = listener;
		mSendGiftInfo = new SendGiftInfo();
		initView();
		initQuickModeView();
		initSendGiftInfo();
		initGiftUser();
		setViewData();
		initAnimation();
		mGiftView.create(roomData, fm, listener);
	}

	private void initView() {
		mGiftView = (GiftView) rootView.findViewById(R.id.giftview);
		mTvMyGoldBeanNum = (TextView) rootView.findViewById(R.id.tv_myGoldBeanNum);
		mTvCharge = (TextView) rootView.findViewById(R.id.tv_charge);
		mLlQuickMode = (LinearLayout) rootView.findViewById(R.id.ll_quickMode);
		mIvQuickChecked = (ImageView) rootView.findViewById(R.id.iv_checked);
		mTvGiftNum = (TextView) rootView.findViewById(R.id.tv_giftNum);
		mTvGiftUser = (TextView) rootView.findViewById(R.id.tv_giftUser);
		mRlSend = (RelativeLayout) rootView.findViewById(R.id.rl_sendGift);
		mBtnSend = (Button) rootView.findViewById(R.id.btn_sendGift);
		mTvGodwealthTimer = (TextView) rootView.findViewById(R.id.tv_godwealthTimer);
		mRlGodWealth = (RelativeLayout) rootView.findViewById(R.id.rl_godWealth);

		mTvCharge.setOnClickListener(this);
		mLlQuickMode.setOnClickListener(this);
		mTvGiftNum.setOnClickListener(this);
		mTvGiftUser.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
	}

	private void initQuickModeView() {
		if (Preferences.getBoolean("quickMode", mContext)) {
			quickModeOpen(false);
		} else {
			quickModeClose(false);
		}
	}

	private void initSendGiftInfo() {
		// Only fills defaults when no list exists yet, so the starting quantity is the first entry
		// of RoomData.POPMENU_ITEMS_NUM.
		if (mSendGiftInfo.getListGiftUser() == null) {
			List<GiftUserInfo> listUserInfos = new ArrayList<GiftUserInfo>();
			mSendGiftInfo.setListGiftUser(listUserInfos);
			mSendGiftInfo.setCurrentSelectedNum(RoomData.POPMENU_ITEMS_NUM[0]);
		}
	}

	public void initGiftUser() {
		// The host is added only when there is a host id and the list is still empty, so calling
		// this again does not add the host twice; with a zero host id and nothing selected, the
		// label is left unchanged.
		if (mRoomData.mHostId != 0
				&& mSendGiftInfo.getListGiftUser().size() == 0) {
			GiftUserInfo giftUserInfo = new GiftUserInfo();
			String userName = RoomUtil.subTextString(mRoomData.mHostNick,
					(int) (12 + 3 * (CommonData.mCurDensity - CommonData.mDefaultDensity)));
			giftUserInfo.setUserName(userName);
			giftUserInfo.setNickName(mRoomData.mHostNick);
			giftUserInfo.setUserId(mRoomData.mHostId);
			mSendGiftInfo.getListGiftUser().add(giftUserInfo);
			mSelectUserInfo = giftUserInfo;
		}
		if (mSelectUserInfo != null) {
			mTvGiftUser.setText(mSelectUserInfo.getUserName().toString());
		}
	}

	private void setViewData(){
		mTvMyGoldBeanNum.setText(new StringBuilder().append(mRoomData.mAmount).toString());
		mTvGiftNum.setText(mSendGiftInfo.getCurrentSelectedNum());
	}

	private void initAnimation() {
		// Slide distance is screen height minus three quarters of the width, in integer pixels;
		// 1920 high by 1080 wide gives 1920 - 810 = 1110.
		int height = CommonData.mCurHeightPixels - CommonData.mCurWidthPixels * 3 / 4;

		mAniShow = new TranslateAnimation(0, 0, height, 0);
		mAniShow.setInterpolator(new LinearInterpolator());
		mAniShow.setDuration(200);
		mAniShow.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// Made visible at the start so the slide-in can be seen; the hide animation sets
				// GONE only at its end, so the panel stays visible while it slides out.
				setVisibility(VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			}
		});

		mAniHide = new TranslateAnimation(0, 0, 0, height);
		mAniHide.setInterpolator(new LinearInterpolator());
		mAniHide.setDuration(200);
		mAniHide.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				setVisibility(GONE);
			}
		});
	}
	
	/**
	 * Returns 17 date digits down to milliseconds in the default locale, followed by 3 random
	 * digits, for 20 characters in all.
	 */
	public static String getTimestamp(){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        String reqTimestamp = format.format(new Date());
        Random r = new Random();
        for (int i = 0; i < 3; i++) {
            int n = r.nextInt(10);
            reqTimestamp += n;
        }
        return reqTimestamp;
    }

	/**
	 * Cancels any running countdown and hides the banner first, then sends message 1017 to the
	 * room listener.
	 */
	public void reqGodWealth(){
		reFreshGodWealth(0);
		sendMsgToRoomHandler(1017,0,null);
	}

	/**
	 * time is in seconds; 90 starts a 90000 ms countdown that ticks every 1000 ms. Any earlier
	 * timer is cancelled so two timers never write the same label, and message 1018 carries 1 or 0
	 * to match the banner's visibility.
	 */
	public void reFreshGodWealth(int time){
		if(time>0){
			if(mGodWealthtimer!=null){
				mGodWealthtimer.cancel();
			}
			mGodWealthtimer=new GodWealthTimer(time*1000, 1000);
			mGodWealthtimer.start();
			mRlGodWealth.setVisibility(VISIBLE);
			sendMsgToRoomHandler(1018, 1, null);
		}else{
			if(mGodWealthtimer!=null){
				mGodWealthtimer.cancel();
			}
			mRlGodWealth.setVisibility(INVISIBLE);
			sendMsgToRoomHandler(1018, 0, null);
		}
	}
	
	/**
	 * Inner class, so its callbacks update this panel's banner and label directly and send message
	 * 1018 with 0 when the countdown ends.
	 */
	class GodWealthTimer extends CountDownTimer{

		public GodWealthTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mRlGodWealth.setVisibility(INVISIBLE);
			sendMsgToRoomHandler(1018, 0, null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Date date= new Date();
			// Remaining milliseconds are treated as a moment after the epoch, so 75000 prints
			// "01:15"; the pattern has no hours, so 3660000 prints "01:00".
			SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
			// remaining time is a duration, so format it without a local offset
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			date.setTime(millisUntilFinished);
			String timeText=sdf.format(date);
			System.out.println(timeText);
			mTvGodwealthTimer.setText(timeText);
		}
	}

	public void show() {
		startAnimation(mAniShow);
		bShow = true;
		// Each time the panel is shown, the gift view's request count is set back to 0.
		mGiftView.setReqGiftStoreTimes(0);
	}

	public void hide() {
		startAnimation(mAniHide);
		bShow = false;
	}

	/**
	 * bShowToast also controls persistence: initQuickModeView passes false, so it applies the
	 * stored setting without writing it again. The single-send button and the currently selected
	 * gift view are hidden.
	 */
	public void quickModeOpen(boolean bShowToast) {
		mIvQuickChecked.setVisibility(VISIBLE);
		mRlSend.setVisibility(GONE);
		if (bShowToast) {
			Preferences.putBoolean("quickMode", true, mContext);
			showToast(mContext.getString(R.string.toast_gift_quick_start));
		}
		if (mSendGiftInfo.getCurrentSelectedView() != null) {
			mSendGiftInfo.getCurrentSelectedView().setVisibility(GONE);
		}
	}

	public void quickModeClose(boolean bShowToast) {
		mIvQuickChecked.setVisibility(GONE);
		mRlSend.setVisibility(VISIBLE);
		if (bShowToast) {
			Preferences.putBoolean("quickMode", false, mContext);
			showToast(mContext.getString(R.string.toast_gift_quick_close));
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.tv_charge) {
			onCharge();
		} else if (id == R.id.ll_quickMode) {
			onQuickMode();
		} else if (id == R.id.tv_giftNum) {
			onGiftNum(view);
		} else if (id == R.id.tv_giftUser) {
			onGiftUser(view);
		} else if (id == R.id.btn_sendGift) {
			onSendGift();
		}
	}

	private void onCharge() {
		// A negative uid sends message 1004 with arg1 2333; otherwise message 1006 carries the
		// room id as its object.
		if (mRoomData.mUid<0) {
			sendMsgToRoomHandler(1004, 2333, null);
		} else {
			sendMsgToRoomHandler(1006, 0, mRoomData.mRoomId);
		}
	}

	private void onQuickMode() {
		if (Preferences.getBoolean("quickMode", mContext)) {// 是否开启快捷模式
			quickModeClose(true);
		} else {
			// The explanation dialog appears until its click callback runs, because only that
			// callback sets quickTip and turns quick mode on.
			if (!Preferences.getBoolean("quickTip", mContext)) {// 是否提示过
				DialogUtil.showDialog(mContext, R.string.gift_quick_message,
						R.string.imi_common_button_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Preferences.putBoolean("quickTip", true, mContext);
								quickModeOpen(true);
							}
						});
			} else {
				quickModeOpen(true);
			}
		}
	}

	private void onGiftNum(View view) {
		// Built on the first click, when the label has been laid out and getWidth() returns a real
		// size; the width is recomputed on every click in case the label has resized.
		if (mPopGiftNum == null) {
			initPopGiftNum();
		}
		setPopNumWidth();
		mPopGiftNum.showAsDropDown(view);
	}

	private void onGiftUser(View view) {
		if (mPopLvGiftUser == null) {
			initPopGiftUser();
		}
		setPopUserWidth();
		mPopLvGiftUser.showAsDropDown(view);
	}

	public void onSendGift() {
		// Returns silently when there is no recipient and shows a toast when no gift is chosen.
		// The current page index is stored before sending, and one GiftUtil is reused and given
		// the current info on every send.
		if (mSendGiftInfo == null || mSelectUserInfo == null) {
			return;
		} else if (!mSendGiftInfo.getGiftSelected()) {
			showToast(mContext.getString(R.string.imi_const_tip_choosegiftFirst));
		} else {
			mSendGiftInfo.setPageIndex(mGiftView.getCurrentPageIndex());
			if (mGiftUtil == null) {
				mGiftUtil = new GiftUtil(mContext, mRoomData, mRoomListener);
			}		
			mGiftUtil.setSendGiftInfo(mSendGiftInfo);
			mGiftUtil.setGiftUserInfo(mSelectUserInfo);
			mGiftUtil.sendGift();
		}
	}
	
	private void initPopGiftNum(){
		// Popup width is the label width plus 6 density units: a 100 px label at density 2 gives
		// 112 px, with an x offset of -10.
		int width = (int)(mTvGiftNum.getWidth() + 6 * CommonData.mCurDensity);
		int xoff = (int)(0 - 5 * CommonData.mCurDensity);
		int[] paddings = { (int)(4 * CommonData.mCurDensity), (int)(6 * CommonData.mCurDensity),
				(int)(4 * CommonData.mCurDensity), (int)(16 * CommonData.mCurDensity) };
		mPopGiftNum = new PopMenu(mContext, width, xoff, paddings, 0);
		mPopGiftNum.addItems(mContext.getResources().getStringArray(
				R.array.imi_popmenu_item_gift_num_name_array)); 
		mPopGiftNum.setOnPopItemClickListener(new PopMenu.OnPopItemClickListener() {			
			@Override
			public void onItemClick(int position) {
				// position indexes POPMENU_ITEMS_NUM directly, so that array must line up with the
				// string array shown in the menu.
				mSendGiftInfo.setCurrentSelectedNum(RoomData.POPMENU_ITEMS_NUM[position]);
				mTvGiftNum.setText(mSendGiftInfo.getCurrentSelectedNum());
			}
		});
	}
	
	public void setCurrentSelectedNum(String numStr) {
		mSendGiftInfo.setCurrentSelectedNum(numStr);
		mTvGiftNum.setText(mSendGiftInfo.getCurrentSelectedNum());
	}

	private void initPopGiftUser(){		
		int width = (int)(mTvGiftUser.getWidth() + 4 * CommonData.mCurDensity);
		int xoff = (int)(0 - 4 * CommonData.mCurDensity);
        int[] padding = {(int) (2 * CommonData.mCurDensity),
                (int) (1 * CommonData.mCurDensity),
                (int) (2 * CommonData.mCurDensity),
                (int) (10 * CommonData.mCurDensity)};
        // The popup is given the recipient list from SendGiftInfo, and addGiftUser later calls
        // notifyDataSetChanged on its adapter after changing that list.
        mPopLvGiftUser = new PopListView(mContext,
                width, xoff, padding, 1);
        mPopLvGiftUser.setItems(mSendGiftInfo.getListGiftUser());
        mPopLvGiftUser
                .setOnPopItemClickListener(new PopListView.OnPopItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // position indexes the same list the popup displays.
                        mSelectUserInfo = mSendGiftInfo.getListGiftUser().get(
                                position);
                        mTvGiftUser.setText(mSelectUserInfo.getUserName());
                    }
                });
	}
	
	private void setPopUserWidth(){
        int width = (int) (mTvGiftUser.getWidth() + 4 * CommonData.mCurDensity);
        if (mPopLvGiftUser != null) {
            mPopLvGiftUser.setWidth(width);
        }
	}
	
	private void setPopNumWidth(){
        int width = (int) (mTvGiftNum.getWidth() + 6 * CommonData.mCurDensity);
        if (mPopGiftNum != null) {
            mPopGiftNum.setWidth(width);
        }
	}
	
    /**
     * Keeps the newest recipient last and selects it. An existing user is moved to the end, so
     * adding B to [A,B,C] gives [A,C,B]; in a one-item list nothing moves and the selection is
     * left as it was. A new user is appended; once the list holds 6, entry 0 stays and entry 1 is
     * dropped, so [H,a,b,c,d,e] plus f gives [H,b,c,d,e,f].
     */
    public void addGiftUser(int userId, String userName) {
        if (mSendGiftInfo == null || mSendGiftInfo.getListGiftUser() == null) {
            return;
        }
        String subName = RoomUtil.subTextString(userName,
                                                (int) (12 + 3 * (CommonData.mCurDensity - CommonData.mDefaultDensity)));
        List<GiftUserInfo> listUsers = mSendGiftInfo.getListGiftUser();
        boolean bUserExist = false;
        int userPosition = 0;
        for (int i = 0; i < listUsers.size(); i++) {
            if (listUsers.get(i).getUserId() == userId) {
                bUserExist = true;
                userPosition = i;
                break;
            }
        }
        if (bUserExist) {
            // 用户存在
            if (listUsers.size() > 1) {
                GiftUserInfo giftUserInfo = listUsers.get(userPosition);
                for (int i = userPosition; i < listUsers.size() - 1; i++) {
                    listUsers.set(i, listUsers.get(i + 1));
                }
                listUsers.set(listUsers.size() - 1, giftUserInfo);
                mSelectUserInfo = giftUserInfo;
            }
        } else {
            // 用户不存在
            GiftUserInfo giftUserInfo = new GiftUserInfo();
            giftUserInfo.setUserName(subName);
            giftUserInfo.setNickName(userName);
            giftUserInfo.setUserId(userId);
            mSelectUserInfo = giftUserInfo;
            if (listUsers.size() >= 6) {
                for (int i = 1; i < listUsers.size() - 1; i++) {
                    listUsers.set(i, listUsers.get(i + 1));
                }
                listUsers.set(listUsers.size() - 1, giftUserInfo);
            } else {
                listUsers.add(giftUserInfo);
            }
        }
        // The popup exists only after its first opening; once built, its adapter is told the list
        // has changed.
        if (mPopLvGiftUser != null) {
            mPopLvGiftUser.getAdapter().notifyDataSetChanged();
        }

        if (mSelectUserInfo != null) {
            mTvGiftUser.setText(mSelectUserInfo.getUserName().toString());
        }
    }
    
    private void sendMsgToRoomHandler(int what, int arg1, Object object) {
        // Every outgoing event goes through the room listener, with the code in what, a small
        // value in arg1 and an optional object in obj.
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = object;
        mRoomListener.onSendMsg(msg);
    }
    
    public void setBtnSendText(String text) {
    		// Only changes the text when it differs, so repeated calls with the same text skip
    		// setText.
    		if(!mBtnSend.getText().toString().equals(text)){
    			mBtnSend.setText(text);
    		}
    }
    
	public void showToast(String str) {
		// One Toast is reused, so a new message replaces the shown text instead of queuing behind
		// it.
		if (mToast == null) {
			mToast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(str);
		}
		mToast.show();
	}
	
	public void setShow(boolean flag) {
		bShow = flag;
	}
	
	public boolean getShow() {
		return bShow;
	}

	public TextView getTvMyGoldBeanNum() {
		return mTvMyGoldBeanNum;
	}
	
	public GiftUserInfo getSelectUserInfo(){
		return mSelectUserInfo;
	}

	public SendGiftInfo getSendGiftInfo(){
		return mSendGiftInfo;
	}
	
	public GiftView getGiftView(){
		return mGiftView;
	}
}
