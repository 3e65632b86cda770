/*
 * At start it points DBHelper at the application context, records first-run state and a phone id
 * in the "count" preferences, and asks ImiMessageHandler for the recommend list. The reply reaches
 * mHandler on the main thread, which stores any parsed list in Video_Data and then opens
 * Video_MainActivity.
 */
package com.renrevel.todayvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.imi.DBHelper;
import com.renrevel.todayvideo.imi.ImiMessageHandler;
import com.renrevel.todayvideo.util.Helper;
import com.renrevel.todayvideo.util.HttpMsgHandler;

/**
 * Splash screen: asks for the recommend list and moves on when the reply arrives. If the request
 * throws or fails, it moves on without the list.
 */
public class Video_WelcomeActivity extends Activity {			
	/**
	 * Built in onCreate before the request goes out, so it is set by the time mHandler starts it.
	 */
	Intent intent;
    String phoneId;
    
    ImiMessageHandler aimiMessageHandler = null;
    
    private Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100101:
                    Video_Data.getInstance().imiReclist = getMessageHandler().parseRecommendList(msg);
                    // falls through: a failed request also opens the main screen, without the list
                case HttpMsgHandler.GetMsgError:
                    startActivity(intent);
        		    finish();
                    break;
             }
    		super.handleMessage(msg);
    	}
    };
    
   @Override
   protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
	
		intent = new Intent();

		DBHelper.setContext(Video_WelcomeActivity.this.getApplicationContext());
		if(isFirstRun())
		{
			intent.setClass(this, Video_MainActivity.class);
		}
		else
		{
			intent.setClass(this, Video_MainActivity.class);
		}
       
        
        try {
			getMessageHandler().GETRecommendListMsg();
			
		} catch (Exception e) {
			e.printStackTrace();
			// Posting GetMsgError reuses the handler's exit path, so a request that throws still
			// leaves the splash screen.
			mHandler.sendEmptyMessage(HttpMsgHandler.GetMsgError);
		}

	}
	
	/**
	 * 判断是否为第一次运行
	 */
	private boolean isFirstRun() {
		// On the first run no key exists, so the check reads true and then writes false and a new
		// phone id; later runs read false. phoneId is read before the write, so it is null on the
		// first run.
		boolean isFirstRun ;
	
		SharedPreferences sharedPreferences = getSharedPreferences("count",
				MODE_PRIVATE);
		isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
		phoneId = sharedPreferences.getString("phoneId", null);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (isFirstRun) {
			editor.putBoolean("isFirstRun", false);
			editor.putString("phoneId", Helper.getMSLongID(this));
			editor.commit();
			}  else {
			isFirstRun = false;
		}
		return isFirstRun;
    }
	
    /**
     * Created on first use and reused, so replies always go to this screen's mHandler.
     */
    ImiMessageHandler getMessageHandler() {
		if (aimiMessageHandler == null)
		{	
			aimiMessageHandler = new ImiMessageHandler(mHandler);
		}
		return aimiMessageHandler;
	}
    
 
}
