/*
 * ActionBarActivity base that styles the support action bar with a back indicator and icon, and
 * finishes the screen when the home item is tapped. It also sends setTitle to the action bar and
 * provides the same user, chat room, login, payment, toast and prompt helpers as the other bases.
 * On platform 1114 an extra enterChatroom overload checks the room's head count for users without
 * a positive uid. When the count is over the limit, it offers register or login instead of opening
 * the room. The prompt dialogs store a request code or room id that their click handlers read back
 * later.
 */
package com.welvidor.natives.zcommon;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.ivp.pay.ImiPayHelper;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;
import com.welvidor.natives.zcommon.chatroom.util.DialogUtil;
import com.welvidor.natives.zcommon.helper.ProtocolHelper;
import com.welvidor.natives.zcommon.ui.CustomAlertDialog;
import com.welvidor.natives.zcommon.util.HomeWatcher;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.ProtocolUtils;
import com.welvidor.natives.zcommon.util.TrackEvent;

public class BaseSupportActionBarActivity extends ActionBarActivity {

	public static final int REQCODE_ZONE_PAGE_TO_DETAIL = 2002;
	public static final int REQCODE_ZONE_PERSONAL_TO_DETAIL = 2001;
	private String Tag = "BaseSupportActionBarActivity";
	/**
	 * Set to this in onCreate; the amount-chooser branch of doPay starts its activity through it.
	 */
	private Activity mContext;
	private int mReqCode;
	private String mRoomId;
	/**
	 * One toast reused by both showToast overloads.
	 */
	private Toast mToast;
	public ProtocolUtils mPu;
	private ImiPayHelper imiPP;
	
	private HomeWatcher mHomeWatcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mPu = ProtocolHelper.getProtocolUtils(this);
		// 获取整个activity内容区域的根View
		View rootView = getWindow().getDecorView();
		// Gives the decor view the content_parent_id resource id, so it can be found with
		// findViewById on that id.
		rootView.setId(R.id.content_parent_id);

		// getSupportActionBar returns null when the theme provides no action bar, so these calls
		// need a theme that has one.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(
				R.drawable.ivp_common_actionbar_back);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ivp_common_actionbar_icon);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackEvent.TraceOnResume(this);
		
		// Home-key watching starts when the platform constant is 1111, and onPause stops it under
		// the same test.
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home/up item closes this screen; the item still goes to super, and super's return
		// value is returned.
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Titles go to the support action bar rather than the window title.
	 */
	public void setTitle(CharSequence title) {
		getSupportActionBar().setTitle(title);
	}
	
	public void setTitle(int resId ) {
		getSupportActionBar().setTitle(resId);
	}
	
	public CommonData.UserInfo getUserInfo() {
		return CommonData.getUserInfo(this);
	}

	public void enterChatroom(int hostId){
		enterChatroom(hostId+"");
	}
	
	public void enterChatroom(String roomid) {
		// Worked cases: uid 0 enters the room, uid -1 with registerType 1 starts login, and uid 5
		// with isAuthenticated 1 only gets the not-allowed toast.
		if (getUserInfo().uid <= 0 || getUserInfo().isAuthenticated != 1) {
			if(getUserInfo().uid <0 && CommonData.registerType == 1){
				doLogin();
			}else{
				Intent it = new Intent(this, RoomLayoutInitActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("roomId", roomid);
				it.putExtras(bundle);
				if (RoomLayoutInitActivity.mActivity != null)
					RoomLayoutInitActivity.mActivity.finish();
				startActivity(it);
			}
		} else {
			showToast(R.string.imi_hall_not_allowed_to_enter);
		}
	}
	
	/**
	 * Worked case: platform 1114, uid 0, mOnlineLimit 50. A roomPeople of 51 shows the
	 * register/login dialog, while 50 falls through to the plain overload because the test is
	 * strictly greater. On other platforms, or with a positive uid, the head count is ignored.
	 */
	public void enterChatroom(String roomid , int roomPeople) {
		if (ProtocolUtils.PLATFORM_VER_INFO == 1114 
				&& getUserInfo().uid <= 0 && roomPeople > CommonData.mOnlineLimit) {
			CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
			builder.setTitle(R.string.imi_const_tip_tip)
					.setMessage(R.string.imi_const_tip_room_full)
					.setPositiveButton(R.string.imi_common_fast_register, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							doRegister();
						}
					})
					.setNegativeButton(R.string.imi_common_login, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							doLogin();
						}
					});
			// The dialog only offers register or login and never opens the room itself.
			Dialog dialog = builder.create();
			dialog.show();
		} else {
			enterChatroom(roomid);
		}
	}
	
	public void enterZone(int hostId , String nickname){
    	
    }
	 
	public void doRegister() {
		Intent it = new Intent();
		// Registration screen named by class string inside this app's package: the app's own.
		it.setComponent(new ComponentName(this, "com.renrevel.todayvideo.activity.Video_RegisterActivity"));
		startActivity(it);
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
		// Without a positive uid, the login screen opens instead of any payment screen.
		if (getUserInfo().uid <= 0) {
			doLogin();
			return;
		}
		// A hasRecharged value of 0 picks the first-charge screen, and any other value picks the
		// amount chooser. Both return results under request code 2334.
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

	/**
	 * Stores the code that onLoginClick reads when the dialog's button is tapped.
	 */
	public void showLoginPromptDlg(int reqCode) {
		mReqCode = reqCode;
		showLoginDialog();
	}

	public void showLoginPromptDlg() {
		mReqCode = 0;
		showLoginDialog();
	}

	/**
	 * The room id stays in mRoomId until the next call, and onBanlanceClick passes it to doPay.
	 */
	public void showBalancePromtDlg(String roomId){
		mRoomId  = roomId;
		showBalanceDialog();
	}
	
	public void showBalancePromtDlg(){
		showBalancePromtDlg(""); 
	}
	
	protected void onLoginClick() {
		// Zero is the sentinel set by the no-argument prompt and leads to plain startActivity; any
		// other code waits for a result.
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
	 * The click listener calls onLoginClick, so overriding that method changes what the button
	 * does.
	 */
	private void showLoginDialog() {
		DialogUtil.showDialog(
				BaseSupportActionBarActivity.this,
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
	 * The button calls onBanlanceClick, which pays into the room last stored in mRoomId.
	 */
	public void showBalanceDialog() {
		DialogUtil.showDialog(
				BaseSupportActionBarActivity.this,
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
