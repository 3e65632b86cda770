/*
 * Base Activity that gives subclasses shared helpers: reading the stored user record, opening the
 * chat room, starting the login and payment screens, reusing one toast, and showing login or
 * balance prompt dialogs. Each prompt first stores a request code or room id in a field. The
 * dialog's click listener later reads that field through onLoginClick or onBanlanceClick, which
 * subclasses may override. onResume and onPause pair up to start and stop a home-key watcher when
 * the platform constant equals 1111, and both report the lifecycle event to TrackEvent.
 */
package com.welvidor.natives.zcommon;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.ivp.pay.ImiPayHelper;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.chatroom.util.DialogUtil;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;
import com.welvidor.natives.zcommon.util.HomeWatcher;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.util.TrackEvent;

public class BaseActivity extends Activity {
	private static final String Tag = "BaseActivity";
	/**
	 * Holds the same object as this once onCreate has run; the second doPay branch starts its
	 * activity through it, so doPay must not run before onCreate.
	 */
	private Activity mContext;
	/**
	 * Zero means login is started without waiting for a result; any other value is passed to
	 * startActivityForResult.
	 */
	private int mReqCode;
	private String mRoomId;
	/**
	 * A single toast is reused, so repeated calls replace the visible text instead of queueing
	 * more toasts.
	 */
	private Toast mToast;
	public ProtocolUtils mPu;
	private ImiPayHelper imiPP;
	
	private HomeWatcher mHomeWatcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPu = ProtocolHelper.getProtocolUtils(this);
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackEvent.TraceOnResume(this);
		
		// A new watcher is created on every resume, and onPause stops the most recent one under
		// the same check.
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
		// The host id becomes the room id string, for example 1234 becomes "1234".
		enterChatroom(hostId+"");
	}
	
	public void enterChatroom(String roomid) {
		// Worked cases: uid 0 opens the room; uid -1 with registerType 1 starts login; uid 5 with
		// isAuthenticated 1 only shows the not-allowed toast.
		if (getUserInfo().uid <= 0 || getUserInfo().isAuthenticated != 1) {
			if(getUserInfo().uid <0 && CommonData.registerType == 1){
				doLogin();
			}else{
				Intent it = new Intent(this, RoomLayoutInitActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("roomId", roomid);
				it.putExtras(bundle);
				// Finishes the room screen held in the static field, if any, before the new one
				// starts.
				if (RoomLayoutInitActivity.mActivity != null)
					RoomLayoutInitActivity.mActivity.finish();
				startActivity(it);
			}
		} else {
			showToast(R.string.imi_hall_not_allowed_to_enter);
		}
	}
	
	public void enterZone(int hostId , String nickname){
    	
    }

	public void doLogin() {
		Intent it = new Intent();
		// Package and class are given as strings, so the login screen is resolved by that exact
		// name, and no result comes back.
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
		// A uid of 0 or below sends the user to login and opens no payment screen.
		if (getUserInfo().uid <= 0) {
			doLogin();
			return;
		}
		
		// Users who have never recharged get the first-charge screen, and everyone else gets the
		// amount chooser. Both use request code 2334 and carry roomId, which is "" when it comes
		// from doPay().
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
		// For example, showLoginPromptDlg(7) leads here to doLogin(7), and showLoginPromptDlg()
		// leads to plain doLogin().
		if (mReqCode == 0) {
			doLogin();
		} else {
			doLogin(mReqCode);
		}
	}

	protected void onBanlanceClick(){
		doPay(mRoomId);
	}
	
	/**
	 * The listener calls onLoginClick, so mReqCode must be set before the dialog appears, as both
	 * showLoginPromptDlg overloads do.
	 */
	private void showLoginDialog() {
		DialogUtil.showDialog(
				BaseActivity.this,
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

	/**
	 * Called directly, this dialog pays into whatever mRoomId was last stored, or null if
	 * showBalancePromtDlg was never called.
	 */
	public void showBalanceDialog() {
		DialogUtil.showDialog(
				BaseActivity.this,
				R.string.imi_const_tip_charge,
				R.string.imi_const_tip_yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					   onBanlanceClick();
					}

				});
	}

	 
}
