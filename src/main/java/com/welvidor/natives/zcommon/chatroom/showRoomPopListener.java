/*
 * Callbacks for opening the balance dialog, login popup and gift popup.
 */
package com.welvidor.natives.zcommon.chatroom;

public interface showRoomPopListener {
    public void showBalanceDialog();
    public void showLoginPopWin();
    public void showGiftPopWin();
}
