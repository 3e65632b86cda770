/*
 * Holds a ranking's rankCode and image URL as two strings; the setters store the given value
 * unchanged and validate nothing.
 */
package com.welvidor.natives.zcommon.entity;

/**
 * 排行榜基础信息
 */
public class RankBaseInfo {

    private String rankCode;
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String inImgUrl) {
        imgUrl = inImgUrl;
    }

    public String getRankCode() {
        return rankCode;
    }

    public void setRankCode(String inRankCode) {
        rankCode = inRankCode;
    }

}
