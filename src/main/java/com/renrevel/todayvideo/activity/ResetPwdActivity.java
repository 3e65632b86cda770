/*
 * Lets the user change the password: the commit button reads the old and new passwords, requires
 * both to be at least six characters, and sends them through a VideoMessageHandler bound to
 * mHandler. The reply arrives as message 113; parseResetPwd decides whether a success toast closes
 * the screen or a failure toast leaves it open.
 */
package com.renrevel.todayvideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.VideoMessageHandler;
import com.renrevel.todayvideo.util.Helper;

import org.json.JSONException;

/**
 * 修改密码界面
 */
public class ResetPwdActivity extends Activity{
	
	public VideoMessageHandler messageHandler=null;
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 113:
				VideoMessageHandler m = getMessageHandler();
				boolean suc = m.parseResetPwd(msg);
				if(suc){
					Helper.toast(ResetPwdActivity.this, "密码重置成功！");
					finish();
				}else{
					Helper.toast(ResetPwdActivity.this, "密码重置失败！");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpwd);
		findViewById(R.id.psw_commit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText newPwdEt=(EditText) findViewById(R.id.new_pswEt);
				EditText oldPwdEt=(EditText) findViewById(R.id.old_pswEt);
				String oldPwd=oldPwdEt.getText().toString();
				String newPwd=newPwdEt.getText().toString();
				// Either password shorter than six characters, e.g. a five-character old password,
				// stops here with a toast and sends nothing.
				if(oldPwd.length()<6 || newPwd.length()<6){
					Helper.toast(ResetPwdActivity.this, "密码格式不正确！");
					return;
				}
				try {
					// The new password goes first and the old one second; a JSONException is only
					// printed, so the user sees no message.
					getMessageHandler().sendResetPwdMsg(newPwd,oldPwd);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Created once on first use and bound to mHandler, so the 113 reply reaches this activity.
	 */
	VideoMessageHandler getMessageHandler() {
		if (messageHandler == null) {
			messageHandler = new VideoMessageHandler(mHandler);
		}
		return messageHandler;
	}
}
