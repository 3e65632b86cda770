/*
 * Sends the text typed in the feedback box, with the current user's id, through a
 * VideoMessageHandler and waits for the reply on mHandler. The reply arrives as message 109;
 * parseFeedback decides whether a success toast closes the screen or a failure toast leaves it
 * open. getMessageHandler creates the VideoMessageHandler on first use and binds it to mHandler,
 * so replies come back to this activity.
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

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.VideoMessageHandler;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.model.FeedBack;
import com.renrevel.todayvideo.util.Helper;

import java.io.IOException;

/**
 * 反馈意见界面
 */
public class FeedbackActivity extends Activity {
	
	/**
	 * Stays null until getMessageHandler first runs.
	 */
	public VideoMessageHandler messageHandler=null;
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 109:
				VideoMessageHandler m = getMessageHandler();
				boolean succ = m.parseFeedback(msg);
				if(succ){
					Helper.toast(FeedbackActivity.this, "反馈意见已提交成功！");
					finish();
				}else{
					Helper.toast(FeedbackActivity.this, "反馈意见提交失败！");
				}
				break;
			}
			// Messages other than 109 get only the default Handler handling.
			super.handleMessage(msg);
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		findViewById(R.id.fg_but_help_feedback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText editText=(EditText) findViewById(R.id.fg_fb_etcontent);
				String feedback=editText.getText().toString();
				// The text is sent as typed, even when empty. Any exception while building the
				// FeedBack, such as one from reading the current user, is only printed, and no
				// toast is shown.
				try{
					FeedBack fb=new FeedBack();
					fb.setContent(feedback);
					fb.setUserId(Video_Data.getInstance().user.getUserid());
					try {
						getMessageHandler().sendFeedBackMsg(fb);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Creates the VideoMessageHandler once, bound to mHandler, and returns the same instance
	 * afterwards, both when sending and when parsing replies.
	 */
	VideoMessageHandler getMessageHandler() {
		if (messageHandler == null) {
			messageHandler = new VideoMessageHandler(mHandler);
		}
		return messageHandler;
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
