/*
 * Holds the data for one host's zone as plain mutable fields: an id, nickname and level, the
 * counts fansNum, focusNum, voiceNum and redHeartNum, live and follow flags, a room id, two image
 * URLs and a userType. Each setter stores its argument without checks and each getter returns it,
 * so a new instance reads 0 or null until the caller fills it.
 */
package com.welvidor.natives.zcommon.entity;

public class HostZoneInfo {

	private int hostId;
	private String nickName;
	private int fansNum;
	private int focusNum;
	private int level;
	private int voiceNum;
	private int redHeartNum;
	/**
	 * Stored as an int rather than a boolean; this class gives no meaning to any particular value.
	 */
	private int isLive;
	private String roomId;
	/**
	 * Also an int kept exactly as given; callers decide which values count as followed.
	 */
	private int followed;
	private String protraitUrl;
	private String zoneBgUrl;
	/**
	 * Like the other int fields, it has no range check, so any value set here is returned
	 * unchanged.
	 */
	private int userType;

	public void setHostId(int hostId) {
		this.hostId = hostId;
	}

	public int getHostId() {
		return this.hostId;
	}

	public void setNickName(String name) {
		this.nickName = name;
	}

	public String getNickName() {
		return this.nickName;
	}

	public void setFocusNum(int num) {
		this.focusNum = num;
	}

	public int getFocusNum() {
		return this.focusNum;
	}

	public void setFansNum(int num) {
		this.fansNum = num;
	}

	public int getFansNum() {
		return this.fansNum;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return this.level;
	}

	public void setProtraitUrl(String url) {
		this.protraitUrl = url;
	}

	public String getProtraitUrl() {
		return this.protraitUrl;
	}

	public void setZoneBgUrl(String url) {
		this.zoneBgUrl = url;
	}

	public String getZoneBgUrl() {
		return this.zoneBgUrl;
	}

	public void setFollowed(int f) {
		this.followed = f;
	}

	public int getFollowed() {
		return followed;
	}

	public void setIsLive(int i) {
		this.isLive = i;
	}

	public int getIsLive() {
		return this.isLive;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setVoiceNum(int i) {
		this.voiceNum = i;
	}

	public int getVoiceNum() {
		return this.voiceNum;
	}

	public void setRedHeartNum(int i) {
		this.redHeartNum = i;
	}

	public int getRedHeartNum() {
		return this.redHeartNum;
	}

	public void setUserType(int i) {
		this.userType = i;
	}

	public int getUserType() {
		return this.userType;
	}
}
