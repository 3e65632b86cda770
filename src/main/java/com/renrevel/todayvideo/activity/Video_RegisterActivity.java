/*
 * Chains the server checks through mHandler: each reply arrives as a message whose what selects
 * the next request. The field account doubles as the in-progress flag; it is non-null from a valid
 * submit until a reply ends the chain. Every failure path resets it to null so the form can be
 * submitted again. A late reply that arrives after a reset is dropped by the null checks.
 */
package com.renrevel.todayvideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.VideoMessageHandler;
import com.renrevel.todayvideo.model.User;
import com.renrevel.todayvideo.util.Helper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 注册界面. On submit the account (120) and then the nickname (119) are checked with the server;
 * only when both are free is the register request (115) sent. Success returns to the login screen.
 */
public class Video_RegisterActivity extends Activity {

	/** 防止连续点击 */
	long lastClickTime = 0;
	/** The user being registered, kept between the verify replies. */
	private User account;
	/**
	 * Either "mobile" or "account". It is chosen when the chain starts and sent with the final
	 * register request.
	 */
	private String regtype;

	public VideoMessageHandler messageHandler = null;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A what of 0 means the request failed on the network, and the chain is abandoned.
			case 0:
				Helper.toast(Video_RegisterActivity.this, "网络错误，注册失败");
				account = null;
				break;
			case VideoMessageHandler.USERNAME:
				// Dropped when no registration is running, for example a reply that arrives after
				// an earlier failure.
				if (account == null) {
					break;
				}
				if (getMessageHandler().parseUsernameResp(msg)) {
					try {
						// The account is free, so the chain moves on to the nickname check with
						// the same User.
						getMessageHandler().sendGetRegisterNickname(account.getNickname());
					} catch (Exception e) {
						e.printStackTrace();
						account = null;
					}
				} else {
					Helper.toast(Video_RegisterActivity.this, "该帐号已被注册");
					account = null;
				}
				break;
			case VideoMessageHandler.NICKNAME:
				if (account == null) {
					break;
				}
				if (getMessageHandler().parseNicknameResp(msg)) {
					try {
						// Both checks passed, so the register request carries regtype and the
						// whole User.
						getMessageHandler().sendGetRegisterMsg_2(regtype, account);
					} catch (Exception e) {
						e.printStackTrace();
						account = null;
					}
				} else {
					Helper.toast(Video_RegisterActivity.this, "该昵称已被使用");
					account = null;
				}
				break;
			case VideoMessageHandler.RIGISTER:
				// Cleared first, so every outcome of the final reply ends the chain.
				account = null;
				VideoMessageHandler.LoginResp resp = getMessageHandler().parseResetResp(msg);
				if (resp.perrcode == 0) {
					Helper.toast(Video_RegisterActivity.this, "恭喜你！注册成功，请登录");
					finish();
				} else {
					// A non-empty server message is shown before the generic failure toast.
					if (resp.perrmsg.length() > 0) {
						Helper.toast(Video_RegisterActivity.this, resp.perrmsg);
					}
					Helper.toast(Video_RegisterActivity.this, "注册失败");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Created on first use and given mHandler, whose switch above processes the reply messages.
	 */
	VideoMessageHandler getMessageHandler() {
		if (messageHandler == null) {
			messageHandler = new VideoMessageHandler(mHandler);
		}
		return messageHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_register);

		findViewById(R.id.reg_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.reg_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A registration already in progress, or a second tap within 2 s, is ignored.
				if (account != null || !Helper.Time_interval(lastClickTime, 2)) {
					return;
				}
				User user = readForm();
				if (user == null) {
					return;
				}
				// Stamped only after the form is valid, so a rejected form does not start the 2 s
				// lockout.
				lastClickTime = System.currentTimeMillis();
				// Example: "13812345678" matches validMobile and registers as mobile, while
				// "abc_123" registers as account.
				regtype = Helper.validMobile(user.getAccount()) ? "mobile" : "account";
				// Set before sending, so taps during the round trips hit the in-progress check.
				account = user;
				try {
					getMessageHandler().sendGetRegisterUsername(user.getAccount());
				} catch (JSONException e) {
					e.printStackTrace();
					account = null;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					account = null;
				}
			}
		});
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	/** The form as a User, or null after a toast naming the first bad field. */
	private User readForm() {
		String acc = text(R.id.reg_account);
		String nickname = text(R.id.reg_nickname);
		// The password is not trimmed, so leading or trailing spaces make the mode-2 check fail
		// instead of being removed silently.
		String password = ((EditText) findViewById(R.id.reg_password)).getText().toString();
		String email = text(R.id.reg_email);
		String mobile = text(R.id.reg_mobile);

		// An account passes either as a 4-16 character name or as a mobile number.
		if (!Helper.StringFilter(acc, 1) && !Helper.validMobile(acc)) {
			Helper.toast(this, "帐号须为4-16位字母、数字、下划线或手机号");
			return null;
		}
		if (nickname.length() == 0) {
			Helper.toast(this, "请输入昵称");
			return null;
		}
		if (!Helper.StringFilter(password, 2)) {
			Helper.toast(this, "密码须为6-16位字母、数字或符号");
			return null;
		}
		// Returns -1 when no radio button is checked, which maps to gender 0 below.
		int checked = ((RadioGroup) findViewById(R.id.reg_gender)).getCheckedRadioButtonId();

		User user = new User();
		user.setAccount(acc);
		user.setNickname(nickname);
		user.setPassword(password);
		user.setEmail(email);
		user.setMobile(mobile);
		// 1 男, 2 女, 0 not given
		user.setGender(checked == R.id.reg_male ? 1 : checked == R.id.reg_female ? 2 : 0);
		return user;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
