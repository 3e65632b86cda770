package com.welvidor.natives.zcommon.chatroom;

/**
 * Callback for newly received private messages.
 */
public interface PriMessageListener {
    /**
     * Carries no message data, so implementers must fetch new messages themselves.
     */
    public void onNewPrivateMessageReceived();
}
