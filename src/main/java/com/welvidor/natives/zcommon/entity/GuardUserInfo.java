/*
 * Plain holder for one guard; nickname and avatar start as "" so an unfilled entry shows blank
 * text rather than null, while uid defaults to 0.
 */
package com.welvidor.natives.zcommon.entity;

/**
 * A guard of the host (guard panel): uid, nickname and avatar URL.
 */
public class GuardUserInfo {
    private int uid;
    private String nickname = "";
    private String avatar = "";

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
