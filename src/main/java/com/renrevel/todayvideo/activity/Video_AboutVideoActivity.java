/*
 * Shows the video_about layout with no further logic; configuration changes go to Activity's
 * default handling.
 */
package com.renrevel.todayvideo.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.imi.ImiMessageHandler;

public class Video_AboutVideoActivity extends Activity {
	ImiMessageHandler aimiMessageHandler = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_about);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
