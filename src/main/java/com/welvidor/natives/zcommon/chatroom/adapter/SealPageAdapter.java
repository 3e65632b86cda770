/*
 * Adds no behavior: paging comes wholly from GiftPageAdapter, and the constructor passes the
 * fragment manager and the seal fragment list straight up to it.
 */
package com.welvidor.natives.zcommon.chatroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The seal panel's pager: the gift pager over the seal fragments, without page infos.
 */
public class SealPageAdapter extends GiftPageAdapter {

    public SealPageAdapter(FragmentManager fm, List<Fragment> fragList) {
        super(fm, fragList);
    }
}
