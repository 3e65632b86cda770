/*
 * FragmentActivity base with the same shared helpers as the plain Activity base: the user record,
 * chat room entry, login, payment, a reused toast, and login and balance prompts that store a
 * request code or room id for their click handlers. It also receives room messages through
 * onSendMsg and queues them on a lazily created RoomHandler. That handler passes a fixed set of
 * codes to the onRoomMsgSwitch hook, and turns codes 1004, 1005 and 1006 into a login prompt, a
 * balance prompt or a payment screen. Home-key watching and TrackEvent reporting follow the
 * resume/pause pairing used by the other base.
 */
package com.welvidor.natives.zcommon;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.ivp.pay.ImiPayHelper;
import com.welvidor.natives.zcommon.chatroom.RoomHandleListener;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.chatroom.util.DialogUtil;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;
import com.welvidor.natives.zcommon.util.HomeWatcher;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.util.TrackEvent;

public class BaseFragmentActivity extends FragmentActivity implements RoomHandleListener {
	private static final String Tag = "BaseFragmentActivity";
	private Activity mContext;
	/**
	 * Zero selects plain login, and any other value becomes the startActivityForResult request
	 * code.
	 */
	private int mReqCode;
	private String mRoomId;
	private Toast mToast;
	ImiPayHelper imiPP;
	/**
	 * Created on the first onSendMsg call and reused for all later messages.
	 */
	private RoomHandler mRoomHandler;
	
	private HomeWatcher mHomeWatcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The returned ProtocolUtils is not kept in a field here.
		ProtocolHelper.getProtocolUtils(this);
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackEvent.TraceOnResume(this);
		
		if (ProtocolUtils.PLATFORM_VER_INFO == 1111) {
			// monitor home key event
			mHomeWatcher = new HomeWatcher(this);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
				
				@Override
				public void onHomePressed() {
					Log.i(Tag, "onHomePressed");
				}

				@Override
				public void onHomeLongPressed() {
					Log.i(Tag, "onHomeLongPressed");
				}
			});
			mHomeWatcher.startWatch();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		TrackEvent.TraceOnonPause(this);
		if (ProtocolUtils.PLATFORM_VER_INFO == 1111) {
			mHomeWatcher.stopWatch();
		}
	}

	public CommonData.UserInfo getUserInfo() {
		return CommonData.getUserInfo(this);
	}

	public void enterChatroom(int hostId){
		enterChatroom(hostId+"");
	}
	
	public void enterChatroom(String roomid) {
		// Same routing as the other bases: uid 0 or an unauthenticated user enters the room, a
		// negative uid with registerType 1 goes to login, and an authenticated positive uid only
		// sees the toast.
		if (getUserInfo().uid <= 0 || getUserInfo().isAuthenticated != 1) {
			if(getUserInfo().uid <0 && CommonData.registerType == 1){
				doLogin();
			}else{
				Intent it = new Intent(this, RoomLayoutInitActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("roomId", roomid);
				it.putExtras(bundle);
				// Closes the previous room screen kept in the static field before starting the new
				// one.
				if (RoomLayoutInitActivity.mActivity != null)
					RoomLayoutInitActivity.mActivity.finish();
				startActivity(it);
			}
		} else {
			showToast(R.string.imi_hall_not_allowed_to_enter);
		}
	}

	public void doLogin() {
		Intent it = new Intent();
		it.setClassName("com.renrevel.todayvideo", "com.renrevel.todayvideo.activity.Video_LoginActivity");
		startActivity(it);
	}	
	
	public void doLogin(int requestCode) {
		Intent it = new Intent();
		it.setClassName("com.renrevel.todayvideo", "com.renrevel.todayvideo.activity.Video_LoginActivity");
		startActivityForResult(it, requestCode);
	}	

	public void doPay() {
		doPay("");
	}

	public void doPay(String roomId) {
		// With no logged-in uid, payment is replaced by the login screen.
		if (getUserInfo().uid <= 0) {
			doLogin();
			return;
		}
		
		// A user who has never recharged gets the first-charge screen, and others get the amount
		// chooser, both under request code 2334.
		if(CommonData.getUserInfo(this).hasRecharged == 0){
			Intent intent = new Intent();  
            intent.setComponent(new ComponentName(this, "com.welvidor.natives.ivp.pay.IvpFirstChargeActivity"));  
            intent.putExtra("roomId", roomId);
            startActivityForResult(intent,2334);  
		}else{
			Intent intent=new Intent();
			intent.setComponent(new ComponentName(mContext, "com.welvidor.natives.ivp.pay.IvpChooseAmountActivity"));
			intent.putExtra("roomId", roomId);
			mContext.startActivityForResult(intent, 2334);
		}
	}
	
	public void showToast(String text) {
		// The first call creates the toast, and later calls only swap its text.
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	public void showToast(int resId) {
		if (mToast == null) {
			mToast = Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT);
		} else {
			mToast.setText(resId);
		}
		mToast.show();
	}

	public void showLoginPromptDlg(int reqCode) {
		mReqCode = reqCode;
		showLoginDialog();
	}

	public void showLoginPromptDlg() {
		mReqCode = 0;
		showLoginDialog();
	}

	public void showBalancePromtDlg(String roomId){
		mRoomId  = roomId;
		showBalanceDialog();
	}
	
	public void showBalancePromtDlg(){
		showBalancePromtDlg(""); 
	}
	
	protected void onLoginClick() {
		// For example, a 1004 message with arg1 = 7 ends here as doLogin(7).
		if (mReqCode == 0) {
			doLogin();
		} else {
			doLogin(mReqCode);
		}
	}

	protected void onBanlanceClick(){
		doPay(mRoomId);
	}
	
	private void showLoginDialog() {
		DialogUtil.showDialog(
				BaseFragmentActivity.this,
				R.string.imi_login_prompt_dlg_msg,
				R.string.imi_login_prompt_dlg_now,
				R.string.imi_login_prompt_dlg_wait,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onLoginClick();
					}
				});
	}

	public void showBalanceDialog() {
		DialogUtil.showDialog(
				BaseFragmentActivity.this,
				R.string.imi_const_tip_charge,
				R.string.imi_const_tip_yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					   onBanlanceClick();
					}

				});
	}

	/**
	 * Stores the room id like showBalancePromtDlg, but the caller picks the message resource; the
	 * button pays through onBanlanceClick into that room.
	 */
	public void showVipBalanceDialog(String roomId ,int messageId) {
		mRoomId  = roomId;
		DialogUtil.showDialog(
				BaseFragmentActivity.this,
				messageId,
				R.string.imi_const_tip_yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					   onBanlanceClick();
					}

				});
	}
	 
	
	@Override
	public void onSendMsg(Message msg) {
		if (mRoomHandler == null) {
			// Handler's no-argument constructor binds to the Looper of the thread making this
			// first call, and it throws if that thread has no Looper. Every later message is
			// handled on that thread.
			mRoomHandler = new RoomHandler();
		}
		// Only queues the message; handleMessage runs later on the handler's thread, not inside
		// this call.
		mRoomHandler.sendMessage(msg);
	}

	/**
	 * Empty hook that subclasses override to react to the forwarded room message codes.
	 */
	protected void onRoomMsgSwitch(Message msg) {

	}

	public class RoomHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(Tag, "onRoomMsgSwitch msg.what->" + msg.what + "|arg1->"
					+ msg.arg1 + "|arg2->" + msg.arg2);
			// Codes not listed below are logged and otherwise ignored.
			switch (msg.what) {
			case 1:
			case 2:
			case 3:
			case 1001:
			case 1002:
			case 1003:
			case 1007:
			case 1008:
			case 1009:
			case 1010:
			case 1011:
			case 1012:
			case 1013:
			case 1014:
			case 1015:
			case 1016:
			case 1017:
			case 1018:
			case 1019:
			case 1020:
			case 1021:
			case 1022:
			case 1023:
			case 1024:
				onRoomMsgSwitch(msg);
				break;
			case 1004:
				// arg1 is used as the login request code, and 0 means login without a result.
				showLoginPromptDlg(msg.arg1);
				break;
			case 1005:
				// obj must be non-null; its toString() becomes the room id, so an obj of "88"
				// prompts payment for room "88".
				showBalancePromtDlg(msg.obj.toString());
				break;
			case 1006:
				// Skips the prompt and goes straight to the login check and payment screen for the
				// room in obj.
				doPay(msg.obj.toString());
				break;
			}
		}
	}
}
