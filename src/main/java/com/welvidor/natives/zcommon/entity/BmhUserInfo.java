/*
 * Plain holder for the host user's token, identity and profile; the fields have no checks and no
 * defaults, so unset strings read as null.
 */
package com.welvidor.natives.zcommon.entity;

/**
 * The host app's user as the module's login by the host app (ProtocolUtils.getBMHLogin) sends it.
 */
public class BmhUserInfo {
	private String accessToken;
	/**
	 * expiresIn is a long kept as given; this class does not relate it to any clock.
	 */
	private long expiresIn;
	private String userId;
	private String userName;
	private String nickName;
	private String avatar;
	private int sex;
	private int clientType;
	private String birthday;
	private String province;
	private String city;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * clientType, birthday, province and city have getters only, and nothing in this class assigns
	 * them, so they read 0 or null unless set without a setter.
	 */
	public int getClientType() {
		return clientType;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
