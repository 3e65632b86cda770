/*
 * Serves fragments from the supplied list, and titles from a fixed three-entry array, by the same
 * index.
 */
package com.renrevel.todayvideo.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of Video_VideoActivity. Titles are the category names VideoFragment requests for
 * index 0, 1 and 2; the list holds the fragments in that index order.
 */
public class VideoAdapter extends FragmentPagerAdapter {
	private String mTitles[] = new String[] { "全部", "搞笑", "美女" };
	private List<Fragment> list;

	public VideoAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A position past 2 throws ArrayIndexOutOfBoundsException, so the list must hold at most
		// three fragments.
		return mTitles[position];
	}

	@Override
	public Fragment getItem(int index) {
		return list.get(index);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
