/*
 * A plain row object with public fields and accessors, so list code may use either. Several fields
 * have getters but no setters.
 */
package com.renrevel.todayvideo.model;

/**
 * One row of the recommend, video, article or picture lists.
 */
public class FirstData {
	/** 1 picture, 2 video (recommend list). */
	public int Type;
	public int id;
	/** Row title; picture lists set it through setName. */
	public String Title;
	public String Time;
	public int DingNum;
	public int CaiNum;
	public int ShareNum;
	public String Url;
	public String content;
	/** Picture lists: the image; recommend/video lists: the play link. */
	public String PicUrl;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return Title;
	}

	/**
	 * Reads the same field as getTitle. Picture lists use the name pair and other lists the title
	 * pair, and both see one value.
	 */
	public String getName() {
		return Title;
	}

	public void setName(String name) {
		Title = name;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public int getDingNum() {
		return DingNum;
	}

	public int getCaiNum() {
		return CaiNum;
	}

	public String getUrl() {
		return Url;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getContent() {
		return content;
	}
}
