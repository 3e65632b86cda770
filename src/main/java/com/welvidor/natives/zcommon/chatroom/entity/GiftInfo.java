/*
 * Holds the details of one gift as plain fields, each with a getter and a setter that store or
 * return the value with no checks or conversion. The class is Serializable and extends EntityInfo.
 * GiftFragment finds entries by giftId and lowers storeNum through setStoreNum when gifts are
 * sent, clamping the result at zero, so the stock a gift grid shows lives in these objects.
 */
package com.welvidor.natives.zcommon.chatroom.entity;

import com.welvidor.natives.zcommon.entity.EntityInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftInfo extends EntityInfo implements Serializable {
    private int giftId;
    private String giftName;
    private int giftPrice;
    private String giftPath;
    private int giftLocalType;
    private int giftLocalNum;
    private int giftGifType;
    private int giftCategoryType;
    /**
     * Stock count for this gift; GiftFragment.updateGiftStore keeps it at zero or above, but
     * setStoreNum itself accepts any int, negatives included.
     */
    private int storeNum;
    private int storeType;
    /**
     * setItems keeps the list it is given rather than a copy, so later changes to that list show
     * through getItems; it stays null until set.
     */
    private ArrayList<GiftItemInfo> items;
    private String fileName;
    private int displayType;
    private int packageType;
    private int vipLevel;
    private int richLevel;

    /**
     * giftId is the key GiftFragment.updateGiftStore compares to pick which entry's stock to
     * lower; only the first match in its list changes.
     */
    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(int giftPrice) {
        this.giftPrice = giftPrice;
    }

    public String getGiftPath() {
        return giftPath;
    }

    public void setGiftPath(String giftPath) {
        this.giftPath = giftPath;
    }

    public int getGiftLocalType() {
        return giftLocalType;
    }

    public void setGiftLocalType(int giftLocalType) {
        this.giftLocalType = giftLocalType;
    }

    public int getGiftLocalNum() {
        return giftLocalNum;
    }

    public void setGiftLocalNum(int giftLocalNum) {
        this.giftLocalNum = giftLocalNum;
    }

    public void setDisplayType(int dType) {
        displayType = dType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setGiftGifType(int gifType) {
        giftGifType = gifType;
    }

    public int getGiftGifType() {
        return giftGifType;
    }

    public void setGiftCategoryType(int cType) {
        giftCategoryType = cType;
    }

    public int getGiftCategoryType() {
        return giftCategoryType;
    }

    public void setStoreNum(int num) {
        storeNum = num;
    }

    public int getStoreNum() {
        return storeNum;
    }

    public void setStoreType(int type) {
        storeType = type;
    }

    public int getStoreType() {
        return storeType;
    }

    public void setItems(ArrayList<GiftItemInfo> items) {
        this.items = items;
    }

    public ArrayList<GiftItemInfo> getItems() {
        return items;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }
}
