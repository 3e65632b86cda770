/*
 * Pager adapter for the fans-rank fragments. It reuses the gift pager's storage and refresh, and
 * gives each page an id tied to its fragment object so that a replaced list shows the new
 * fragments.
 */
package com.welvidor.natives.zcommon.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.welvidor.natives.zcommon.chatroom.adapter.GiftPageAdapter;

import java.util.ArrayList;

/**
 * The fans-rank pager: the gift pager over the rank fragments, without page infos.
 */
public class RankPagerAdapter extends GiftPageAdapter {

    public RankPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }

    /** Swaps in new fragments and redraws every page. */
    public void setFragments(ArrayList<Fragment> fragments) {
        refresh(null, fragments);
    }

    /**
     * One id per fragment object, so that after setFragments the pager shows the new fragments
     * instead of re-attaching the old ones it finds under the same position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(getItem(position));
    }
}
