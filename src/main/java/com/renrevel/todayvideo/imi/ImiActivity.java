/*
 * Shows emcee lists as four tabs in a ViewPager bound to a TabPageIndicator. Each page is an
 * ImiFragment built with its index 0 to 3, and that index decides which list the page loads. The
 * search button opens ImiSearchActivity. The title-bar back button and the hardware Back key both
 * start Video_MainActivity and finish this activity. Every resume returns to the first tab.
 */
package com.renrevel.todayvideo.imi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.activity.Video_MainActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ImiActivity extends FragmentActivity {
	private ViewPager mViewPager;
	TabPageIndicator indicator;
	Dialog dialog;
	RadioGroup rdg;
	public boolean isPrepared = false;
	private final int FIRST_FRAGMENT = 0;
	private final int SECOND_FRAGMENT = 1;
	private final int THIRD_FRAGMENT = 2;
	private final int Fourth_FRAGMENT = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imigridview);
		//标签滑动控件
		indicator = (TabPageIndicator) findViewById(R.id.imi_indicator);
		//Viewpager控件
		mViewPager = (ViewPager) findViewById(R.id.imi_pager);
		//配置适配器
		mViewPager.setAdapter(new MyImiAdapter(getSupportFragmentManager()));
		// ViewPager raises a limit below 1 to 1, so the pages next to the current one are still
		// kept.
		mViewPager.setOffscreenPageLimit(0);
		//这里指示器和分页控件产生绑定关系
		indicator.setViewPager(mViewPager);
		
		findViewById(R.id.imgButton_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转到搜索界面
				Intent intent=new Intent(ImiActivity.this, ImiSearchActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.imi_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//回主界面
				Intent intent=new Intent(ImiActivity.this, Video_MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from search or a chat room always shows the first
		// tab. The indicator is refreshed to match.
		mViewPager.setCurrentItem(0, true);
		indicator.setCurrentItem(0);
		indicator.notifyDataSetChanged();
		super.onResume();
	}

	// 监听物理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens the main screen instead of popping the task. Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, Video_MainActivity.class);
			startActivity(intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 适配器
	 */
	class MyImiAdapter extends FragmentPagerAdapter{
		/**
		 * Title order matches the fragment indices: 0 full, 1 hot, 2 new, 3 recommend. getCount
		 * uses this array's length, so it must stay the same size as list.
		 */
		private String mTitles[] = new String[] { "全部", "人气", "新秀","推荐"};
		Fragment fragment;
		List<Fragment> list = new ArrayList<Fragment>();
		public MyImiAdapter(FragmentManager fm) {
			super(fm);
			//创建各分页的Fragment
			list.add(ImiFragment.newInstance(FIRST_FRAGMENT));
			list.add(ImiFragment.newInstance(SECOND_FRAGMENT));
			list.add(ImiFragment.newInstance(THIRD_FRAGMENT));
			list.add(ImiFragment.newInstance(Fourth_FRAGMENT));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			//用于返回标题名称
			return mTitles[position];
		}

		@Override
		public Fragment getItem(int index) {
			//返回一个Fragment
				return list.get(index);
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// super is not called, so the fragment stays attached to the FragmentManager when its
			// page leaves the offscreen range. Only the container's drawing cache is cleared.
			container.destroyDrawingCache();
		}
	}
}
