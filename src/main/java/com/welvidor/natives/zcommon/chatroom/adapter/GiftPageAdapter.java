package com.welvidor.natives.zcommon.chatroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.welvidor.natives.zcommon.chatroom.fragment.GiftFragment;
import com.welvidor.natives.zcommon.chatroom.ui.GiftView;

import java.util.List;

/**
 * Pager of gift pages. Each fragment at a position is paired with the page info at the same
 * position.
 */
public class GiftPageAdapter extends FragmentPagerAdapter {

    private String Tag = "GiftPageAdapter";
    private List<Fragment> fragmentList;
    private List<GiftView.PageInfo> pageInfoList;

    public GiftPageAdapter(FragmentManager fm, List<Fragment> fragList, List<GiftView.PageInfo> pageInfos) {
        super(fm);
        fragmentList = fragList;
        pageInfoList = pageInfos;
    }

    /**
     * A plain pager over any fragments, with no page infos: nothing is pushed into the pages
     * (SealPageAdapter, RankPagerAdapter).
     */
    public GiftPageAdapter(FragmentManager fm, List<Fragment> fragList) {
        this(fm, fragList, null);
    }

    @Override
    public Fragment getItem(int position) {
        // An empty or missing list returns null. The pager never asks for this while getCount is
        // 0.
        return fragmentList == null || fragmentList.size() == 0 ? null : fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With page infos, the data is pushed every time a page is instantiated, including reused
        // fragments. Each fragment must then be a GiftFragment, and pageInfoList must be at least
        // as long as fragmentList.
        Object f = super.instantiateItem(container, position);
        if (pageInfoList != null) {
            ((GiftFragment) f).updateData(pageInfoList.get(position).getListGift());
        }
        return f;
    }

    //更新数据
    @Override
    public int getItemPosition(Object object) {
        //默认为POSITION_UNCHANGED, 数据改变notifyDataSetChanged不会生效
        return POSITION_NONE;
    }

    /**
     * Both lists are swapped before the notify. Because getItemPosition returns POSITION_NONE,
     * every page is re-instantiated and gets its data again.
     */
    public void refresh(List<GiftView.PageInfo> listPages, List<Fragment> listFrags) {
        pageInfoList = listPages;
        fragmentList = listFrags;
        notifyDataSetChanged();
    }
}
