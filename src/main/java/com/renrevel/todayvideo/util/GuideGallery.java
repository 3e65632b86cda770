/*
 * Every touch event, not only the first, clears the main activity's timeFlag and its timer task's
 * timeCondition before normal Gallery handling. The hold therefore lasts through the whole
 * gesture.
 */
package com.renrevel.todayvideo.util;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.renrevel.todayvideo.activity.Video_MainActivity;

/**
 * Header gallery of the main screen. While the user touches it, the main screen's automatic
 * advance (ImageTimerTask) is held; the main screen's timer thread releases it about 1.5 s later.
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {

	private Activity mActivity;

	public GuideGallery(Context context) {
		super(context);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without setActivity, or with a different activity, this test fails and the gallery just
		// scrolls.
		if (mActivity instanceof Video_MainActivity) {
			Video_MainActivity main = (Video_MainActivity) mActivity;
			main.timeFlag = false;
			// The timer task may not exist yet, hence the null check.
			if (main.timeTaks != null) {
				main.timeTaks.timeCondition = false;
			}
		}
		return super.onTouchEvent(event);
	}
}
