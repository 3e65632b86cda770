/*
 * Shows one image full screen and offers to save it. The image URL comes from the launching
 * intent's "imgurl" extra, is read on every resume and is loaded into the ImageView through
 * BitmapHelper; tapping the image opens a PhotoSaveDialog for that same URL.
 */
package com.welvidor.natives.zcommon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.ui.CustomBitmapCallBack;
import com.welvidor.natives.zcommon.ui.PhotoSaveDialog;

/**
 * 图片全屏显示
 */
public class IvpFullScreenImgActivity extends Activity
{
	private String mUrl;
	private ImageView ivFullScreen;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Hides the status bar for this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ivp_common_activity_fullscreen_img);
		ivFullScreen = (ImageView) findViewById(R.id.iv_fullscren);
		ivFullScreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnFullScreenClick(v);
			}
		});
	}

	@Override
	public void onResume() 
	{
		super.onResume();

		// Read here rather than in onCreate, so the URL is taken again each time the activity
		// comes back to the foreground; a missing extra leaves mUrl null, which skips loading and
		// also disables the tap dialog.
		mUrl = getIntent().getStringExtra("imgurl");
		if (mUrl!=null && ivFullScreen!=null)
		{
			CustomBitmapCallBack callBack = new CustomBitmapCallBack();
			BitmapHelper.getBitmapUtils(this).display(ivFullScreen, mUrl, callBack);
		}
	}
	
	public void OnFullScreenClick(View view)
	{
		// Guards against both a missing and an empty URL before offering the save dialog.
		if (mUrl!=null && !mUrl.equals(""))
		{
			PhotoSaveDialog dialog = new PhotoSaveDialog(IvpFullScreenImgActivity.this, mUrl);
			dialog.show();
		}
	}
}
