/*
 * Plain mutable holder for one package item, Serializable so items can be passed whole, for
 * example in a Bundle or an Intent extra. type and packageType are stored as given; nothing here
 * checks them against the known kinds.
 */
package com.welvidor.natives.zcommon.chatroom.entity;

import com.welvidor.natives.zcommon.entity.EntityInfo;

import java.io.Serializable;

/**
 * One item of a gift package (ACID 1101/1102 "detail"). type: 1 gold, 2/6 gift, 3 red sun, 4 car,
 * 5 badge, 7 experience. fileName is the package icon, "" when the item has its own image.
 */
public class GiftItemInfo extends EntityInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized items readable after compatible field changes;
     * change it only to reject old serialized forms.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name = "";
    private int type;
    /**
     * num is the item count kept unchecked, so zero or a negative count passes through.
     */
    private int num;
    private int packageType;
    private String fileName = "";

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
