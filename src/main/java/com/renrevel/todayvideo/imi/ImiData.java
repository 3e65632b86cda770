/*
 * Public fields are filled directly by the code that parses the API or reads the table. The
 * getters only read them, and there are no setters.
 */
package com.renrevel.todayvideo.imi;

/**
 * One emcee (live host) as sent by the emcee API and stored in the local table imi.
 */
public class ImiData {
	public int uid;
	public String imgUrl;
	/** "1" live, "0" stopped. */
	public String isLive;
	public String nickName;
	public String roomId;
	public int roomPeople;
	/** Table tag: hot, new, full or banner. */
	public String type;

	public int getUid() {
		return uid;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getIsLive() {
		return isLive;
	}

	public String getNickName() {
		return nickName;
	}

	public String getRoomId() {
		return roomId;
	}

	public int getRoomPeople() {
		return roomPeople;
	}
}
