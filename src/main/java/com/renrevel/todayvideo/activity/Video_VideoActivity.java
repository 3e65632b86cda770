/*
 * Hosts three VideoFragment pages in a ViewPager linked to a TabPageIndicator. The layout's back
 * button and the hardware Back key both start Video_MainActivity and finish this screen instead of
 * returning to the previous one. Each time the screen resumes, it returns to the first tab.
 */
package com.renrevel.todayvideo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.VideoMessageHandler;
import com.renrevel.todayvideo.fragment.VideoAdapter;
import com.renrevel.todayvideo.fragment.VideoFragment;
import com.renrevel.todayvideo.imi.ImiData;
import com.renrevel.todayvideo.imi.ImiMessageHandler;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class Video_VideoActivity extends FragmentActivity {
	
	 private ViewPager mViewPager;

	 TabPageIndicator indicator;
	 
	 RadioGroup rdg ;
	  
	 Dialog dialog;

	 PullToRefreshGridView imigridview;

	 ImiMessageHandler aimiMessageHandler = null;
	 
	 public  VideoMessageHandler messageHandler = null;
	 
	 List<ImiData> imilist;

	 private VideoAdapter adapter=null;

	 /**
	  * Page indices passed to VideoFragment.newInstance, added in this order, so page 0 is
	  * FIRST_FRAGMENT.
	  */
	 private final int FIRST_FRAGMENT = 0;
	 private final int SECOND_FRAGMENT = 1;
	 private final int THIRD_FRAGMENT = 2;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videogridview);
		
			// ViewPager indicator
			indicator = (TabPageIndicator) findViewById(R.id.video_indicator);
			mViewPager = (ViewPager) findViewById(R.id.video_pager);
			// list
			list = new ArrayList<Fragment>();
			
			list.add(VideoFragment.newInstance(FIRST_FRAGMENT));
			list.add(VideoFragment.newInstance(SECOND_FRAGMENT));
			list.add(VideoFragment.newInstance(THIRD_FRAGMENT));

			adapter = new VideoAdapter(getSupportFragmentManager(), list);
			mViewPager.setAdapter(adapter);
			// ViewPager raises limits below 1 to 1, so one neighbouring page on each side is still
			// kept alive.
			mViewPager.setOffscreenPageLimit(0);
				
			// 实现联动
			indicator.setViewPager(mViewPager);
			
			
			//返回操作
			
			findViewById(R.id.imi_back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Video_VideoActivity.this, Video_MainActivity.class);
					startActivity(intent);
					Video_VideoActivity.this.finish();
				}
			});
	}
	
	protected void onResume() {
		  
		// Pager and indicator are both reset to 0 so that the selected tab and the shown page
		// agree after returning.
		mViewPager.setCurrentItem(0, true);
		 
		indicator.setCurrentItem(0);
		
		indicator.notifyDataSetChanged();
		super.onResume();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false ;
        // Back is consumed by returning true, so the default handling, which would only finish
        // this screen, does not run; other keys get the default.
        if(keyCode == KeyEvent.KEYCODE_BACK ){                        
            Intent intent = new Intent(this,Video_MainActivity.class);
            startActivity(intent);
            finish();
            flag = true ;  
        }else {
            flag =  super.onKeyDown(keyCode, event);
        }
        return flag ;           
    }
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	 /**
	  * Filled with the three fragments in onCreate and handed to VideoAdapter.
	  */
	 List<Fragment> list;
}
