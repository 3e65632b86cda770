/*
 * Serializable bean for one recipient, so a chosen recipient can travel in a Bundle or an Intent;
 * it defines no equality, so two entries for the same uid stay distinct objects.
 */
package com.welvidor.natives.zcommon.chatroom.entity;

import java.io.Serializable;

/**
 * A gift recipient in the gift panel's user list: userName is what the list shows, nickName the
 * other form of the name, userId the recipient's uid.
 */
public class GiftUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both names start as "" so an unset entry lists as blank text, not null.
     */
    private String userName = "";
    private String nickName = "";
    private int userId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
