/*
 * Receives the Message objects that RoomData builds and sends during init.
 */
package com.welvidor.natives.zcommon.chatroom;

import android.os.Message;

public interface RoomHandleListener {
    public void onSendMsg(Message msg);
}
