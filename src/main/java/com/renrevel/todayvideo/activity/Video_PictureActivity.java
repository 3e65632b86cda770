/*
 * Picture screen: on creation it asks for the category titles, and when the reply arrives it
 * builds one PictureFragment tab per title, with a leading "全部" tab, shown in a ViewPager under a
 * TabPageIndicator. The static self field gives other code the live instance through getInstance
 * and is cleared on destroy. Back, from either the key or the header button, opens the main
 * activity and finishes this one.
 */
package com.renrevel.todayvideo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.renrevel.todayvideo.data.VideoMessageHandler;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.fragment.PictureFragment;
import com.renrevel.todayvideo.model.Type;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片页面
 */
public class Video_PictureActivity extends FragmentActivity {

    TabPageIndicator indicator;

    private static Video_PictureActivity self;

    private ViewPager mViewPager;

    private VideoMessageHandler messageHandler = null;

    public static boolean ispress =true;

    List<Type> typelist;

    /**
     * Tab titles in page order: index 0 is "全部" and index i + 1 is typelist entry i, so each
     * fragment's index matches its title.
     */
    private List<String> tileList = new ArrayList<String>();

    public static RadioGroup myRadioGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so getInstance returns this screen while it is being built.
        self = this;
        setContentView(R.layout.activity_title);
        // The reply is handled in mHandler, which uses indicator and mViewPager, so both must be
        // assigned by the time it arrives.
        getTypeList();
        indicator = (TabPageIndicator)findViewById(R.id.qd_home_indicator);
        mViewPager = (ViewPager)findViewById(R.id.pager);
        findViewById(R.id.imi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Video_PictureActivity.this, Video_MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Any exception is printed and swallowed; the screen then has no tabs.
     */
    private void getTypeList() {
        try {
            getMessageHandler().sendGetTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled = false;
    	
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		
    			Intent intent = new Intent(this, Video_MainActivity.class);
    			startActivity(intent);
    			finish();
    			handled = true;
    		
    	}else{
    		handled = super.onKeyDown(keyCode, event);
    	}
    	return handled;
    }

    VideoMessageHandler getMessageHandler() {
        if (messageHandler == null) {
            messageHandler = new VideoMessageHandler(mHandler);
        }
        return messageHandler;
    }

    @SuppressLint ("HandlerLeak")
	public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The title reply is parsed and stored in Video_Data.typelist, the tab titles are
            // built from it, and only then are the adapter and indicator attached, because the
            // adapter reads tileList when it is created.
            switch (msg.what) {
                // 获取分类标题
                case 118:
                    try {
                        typelist = getMessageHandler().parseTitle(msg);
                        Video_Data.getInstance();
                        Video_Data.typelist = typelist;
                        tileList.add("全部");
                        for (int i = 0; i < typelist.size(); i++) {
                            tileList.add(typelist.get(i).getName());
                        }
                        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
                        indicator.setViewPager(mViewPager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    public static Video_PictureActivity getInstance() {
        return self;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Only clears the reference if it still points here, so a newer instance made before this
        // one is destroyed keeps its reference.
        if (self == this) {
            self = null;
        }
        super.onDestroy();
    }

    /**
     * Makes every page up front, one PictureFragment per title with its index, so getItem only
     * looks the fragment up by position.
     */
    class MyAdapter extends FragmentPagerAdapter {
        Fragment fragment;

        List<Fragment> list = new ArrayList<Fragment>();

        public MyAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < tileList.size(); i++) {
                list.add(PictureFragment.newInstance(i));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence)tileList.get(position);
        }

        @Override
        public Fragment getItem(int arg0) {            
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return tileList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PictureFragment f = (PictureFragment)super.instantiateItem(container, position);
            return f;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE; // 数据变化时让页面重新创建
        }
    }
}
