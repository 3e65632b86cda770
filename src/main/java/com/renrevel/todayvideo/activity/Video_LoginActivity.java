/*
 * Lets a user log in with an account name or mobile number and a password, and sends the login
 * request through a lazily created VideoMessageHandler. Replies come back as messages to mHandler,
 * which stores the returned user in Video_Data and then either returns a result to the calling
 * activity or opens the main screen. The register link opens Video_RegisterActivity.
 */
package com.renrevel.todayvideo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.VideoMessageHandler;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.util.DialogUtil;
import com.renrevel.todayvideo.util.Helper;
import com.renrevel.todayvideo.view.CircularImage;

import org.json.JSONException;

/**
 * 登陆界面
 * 
 */
public class Video_LoginActivity extends FragmentActivity {
	private ProgressDialog progressDialog;
	FragmentManager fragmentManager;
	LinearLayout linearLayout;
	/**
	 * Set in onCreate and used as the context for toasts, so it points at the most recently
	 * created instance.
	 */
	public static Video_LoginActivity self = null;

	/** 防止连续点击 */
	long lastClickTime = 0;
	/** 登录方式 */
	private String regtype;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		setContentView(R.layout.le_fragment_login);
		CircularImage circularImage_icon = (CircularImage) findViewById(R.id.fg_user_photo_login);
		circularImage_icon.setImageResource(R.drawable.head_center);
		// 设置监听
		Button btnLogin = (Button) findViewById(R.id.fg_log_submit);
		btnLogin.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty; otherwise the click is ignored silently, with no
				// toast.
				if (loginIsSuccsee()) {
					EditText edAccount = (EditText) findViewById(R.id.fg_account);
					EditText edPassword = (EditText) findViewById(R.id.fg_password);

					String account = edAccount.getText().toString();
					String password = edPassword.getText().toString();

					// regtype is chosen before validation, so a valid mobile number is sent as
					// "mobile" and anything else as "account".
					if (Helper.validMobile(account)) {
						regtype = "mobile";
					} else {
						regtype = "account";
					}

					// The account must be 4-16 letters, digits or underscores, or a mobile number.
					if (account.length() >= 0 && Helper.StringFilter(account, 1) || Helper.validMobile(account)) {

						if (password.length() >= 0 && Helper.StringFilter(password, 2)) {
							/** 防止连续点击 */
							if (Helper.Time_interval(lastClickTime, 2)) {
								// The timestamp is updated only when a request is actually sent,
								// so rejected input does not restart the click interval.
								lastClickTime = System.currentTimeMillis();
								try {
									// A JSONException is only printed, and the user gets no
									// feedback.
									getMessageHandler().sendLoginMsg(regtype, account, password);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
						} else {
							DialogUtil.showToast(self, "密码不正确");
						}
					} else {
						DialogUtil.showToast(self, "用户名不正确");
					}
				}
			}
		});

		findViewById(R.id.fg_tv_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Video_LoginActivity.this, Video_RegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 帐号和密码是否都已填写
	 */
	private boolean loginIsSuccsee() {
		EditText name = (EditText) findViewById(R.id.fg_account);
		EditText pwd = (EditText) findViewById(R.id.fg_password);
		String userName = name.getText().toString();
		String password = pwd.getText().toString();
		// Input is not trimmed, so a field holding only spaces counts as filled.
		if ("".equals(userName) || "".equals(password)) {
			return false;
		}
		return true;
	}

	public VideoMessageHandler messageHandler = null;

	/**
	 * Created on first use and bound to mHandler, so replies to requests sent through it are
	 * delivered to handleMessage below.
	 */
	VideoMessageHandler getMessageHandler() {
		if (messageHandler == null) {
			messageHandler = new VideoMessageHandler(mHandler);
		}
		return messageHandler;
	}

	/**
	 * Built with the no-argument constructor during field initialization, so it uses the looper of
	 * the thread that creates the activity.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What 0 only reports failures; a successful reply with this code shows nothing.
			case 0:
				handleLoginResp(msg);
				break;
			case 104:
				VideoMessageHandler.LoginResp loginResp = getMessageHandler().parseLoginResp(msg);
				if (loginResp.perrcode == 0) {
					Helper.toast(Video_LoginActivity.this, "恭喜你！登录成功！");
					// The returned account replaces the shared user, is marked with login status
					// 1, and is saved.
					Video_Data.getInstance().user = loginResp.account;
					Video_Data.getInstance().user.setLoginStatus(1);
					Log.i("sc", "userid=" + Video_Data.getInstance().user.getUserid());
					String url = loginResp.account.lifePhoto;
					Video_Data.getInstance().user.setLifePhoto(loginResp.account.lifePhoto);
					Video_Data.getInstance().user.save(Video_LoginActivity.this);
					// When isImi is set, the caller gets RESULT_OK with USER_ID, IS_SUCCESS = 1
					// and EMCEE_ID, and this activity finishes.
					if (Video_Data.isImi) {
						Intent it = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("USER_ID", Video_Data.getInstance().user.getUserid());
						bundle.putInt("IS_SUCCESS", 1);
						bundle.putInt("EMCEE_ID", Video_Data.imi.getUid());
						it.putExtras(bundle);
						setResult(RESULT_OK, it);
						finish();
					} else {
						// This screen is not finished here, so it stays on the back stack under
						// the main activity.
						Intent intent = new Intent(Video_LoginActivity.this, Video_MainActivity.class);
						startActivity(intent);
					}
				} else {
					Helper.toast(Video_LoginActivity.this, "登录失败");
					break;
				}
				break;
			}
			// Any other what value skips the switch and reaches only the base handler.
			super.handleMessage(msg);
		}
	};

	/**
	 * 登陆反馈
	 * 
	 * @param msg
	 */
	protected void handleLoginResp(Message msg) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		VideoMessageHandler.LoginResp resp = getMessageHandler().parseLoginResp(msg);
		if (resp.perrcode != 0) {
			// A non-empty server message is shown first, and the generic failure toast follows in
			// either case.
			if (resp.perrmsg.length() > 0) {
				Helper.toast(self, resp.perrmsg);
			}
			Helper.toast(self, "登录失败!");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
