/*
 * Plain mutable holder for one audience row that a list adapter reads through its getters; as an
 * EntityInfo it can go wherever the module's adapters take their items. It has only getters and
 * setters and no checks, so any int, including a negative level, is stored as given.
 */
package com.welvidor.natives.zcommon.chatroom.entity;

import com.welvidor.natives.zcommon.entity.EntityInfo;

/**
 * One row of the room's audience list (ACID 1007 "infoList"). level is the host level, shown
 * instead of the rich level when isHasAuthen (an authenticated host).
 */
public class AudienceInfo extends EntityInfo {
    private int id;
    /**
     * Name and avatar URL start as "" so a row never filled shows empty text rather than null; a
     * setter can still store null.
     */
    private String name = "";
    private String avatarUrl = "";
    private int level;
    private int richLevel;
    /**
     * vip and seal are raw ints kept as given; this class gives them no meaning or range.
     */
    private int vip;
    private int seal;
    private boolean isHasAuthen;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getSeal() {
        return seal;
    }

    public void setSeal(int seal) {
        this.seal = seal;
    }

    public boolean getIsHasAuthen() {
        return isHasAuthen;
    }

    public void setIsHasAuthen(boolean isHasAuthen) {
        this.isHasAuthen = isHasAuthen;
    }
}
