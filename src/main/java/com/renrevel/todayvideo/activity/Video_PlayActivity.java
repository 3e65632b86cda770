/*
 * onCreate reads the "url" extra and finishes with a toast when it is missing or empty; otherwise
 * it streams the URL in the layout's VideoView. onDestroy stops playback.
 */
package com.renrevel.todayvideo.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.util.Helper;

/**
 * 视频播放: plays the extra "url" full screen with the standard controls.
 */
public class Video_PlayActivity extends Activity {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_play);

		String url = getIntent().getStringExtra("url");
		if (url == null || url.length() == 0) {
			Helper.toast(this, "视频地址无效");
			finish();
			return;
		}
		videoView = (VideoView) findViewById(R.id.video_play_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Helper.toast(Video_PlayActivity.this, "视频无法播放");
				// Returning true marks the error as handled, so VideoView neither shows its own
				// error dialog nor calls a completion listener.
				return true;
			}
		});
		videoView.setVideoURI(Uri.parse(url));
		videoView.requestFocus();
		videoView.start();
	}

	@Override
	protected void onDestroy() {
		// Null when onCreate returned early because the url was missing.
		if (videoView != null) {
			videoView.stopPlayback();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
