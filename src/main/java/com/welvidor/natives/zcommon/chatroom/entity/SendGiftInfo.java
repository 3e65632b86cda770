/*
 * Carries the state of a gift being picked for sending: the chosen gift, the chosen count, the
 * view that was tapped, a selected flag, the target users and a page index. Every accessor stores
 * or returns its field as is, with no checks.
 */
package com.welvidor.natives.zcommon.chatroom.entity;

import android.view.View;

import java.io.Serializable;
import java.util.List;

public class SendGiftInfo implements Serializable {
    /**
     * The chosen count is kept as text; nothing here parses or checks it.
     */
    private String currentSelectedNum;
    private GiftInfo currentGift;
    private View currentSelectedView;
    /**
     * Stays false until setGiftSelected(true) is called; getGiftSelected returns it unchanged.
     */
    private boolean giftSelected = false;
    private List<GiftUserInfo> listGiftUser;
    private int pageIndex;

    public String getCurrentSelectedNum() {
        return currentSelectedNum;
    }

    public void setCurrentSelectedNum(String currentSelectedNum) {
        this.currentSelectedNum = currentSelectedNum;
    }

    public GiftInfo getCurrentGift() {
        return currentGift;
    }

    public void setCurrentGift(GiftInfo currentGift) {
        this.currentGift = currentGift;
    }

    public View getCurrentSelectedView() {
        return currentSelectedView;
    }

    public void setCurrentSelectedView(View currentSelectedView) {
        this.currentSelectedView = currentSelectedView;
    }

    public List<GiftUserInfo> getListGiftUser() {
        return listGiftUser;
    }

    public void setListGiftUser(List<GiftUserInfo> listGiftUser) {
        this.listGiftUser = listGiftUser;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setGiftSelected(boolean selected) {
        giftSelected = selected;
    }

    public boolean getGiftSelected() {
        return giftSelected;
    }
}
