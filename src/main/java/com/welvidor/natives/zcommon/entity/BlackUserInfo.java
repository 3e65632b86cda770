/*
 * Builds a read-only user record from one JSON object: the constructor copies six keys into fields
 * once, and the getters only read them back. A key missing from the JSON gives 0 for the numbers
 * and an empty string for the nickname, because optInt and optString return those defaults instead
 * of throwing.
 */
package com.welvidor.natives.zcommon.entity;

import org.json.JSONObject;

public class BlackUserInfo extends EntityInfo {
	private int userId;
	private String nickName;
	private int hostLevel;
	private int richLevel;
	private int goodNum;
	private int hostAuthentication;

	public BlackUserInfo(JSONObject json) {
		this.userId = json.optInt("userId");
	    this.nickName = json.optString("userNickname");
	    this.hostLevel = json.optInt("richLevel");
	    this.richLevel = json.optInt("level");
		this.goodNum = json.optInt("goodnum");
		this.hostAuthentication = json.optInt("isAuthentication");
	}

	public int getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public int getHostLevel() {
		return hostLevel;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public int getGoodNum() {
		return goodNum;
	}

	public int getHostAuthentication() {
		return hostAuthentication;
	}
}
