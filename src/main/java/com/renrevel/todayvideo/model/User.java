/*
 * Fields are set through setters during registration or login. save then writes them to
 * SharedPreferences, and load reads them back into a fresh instance. Because reads go through
 * str() and load uses "" and 0 as defaults, a user that was never saved loads as logged out with
 * empty strings. lifePhoto is the only field stored by removing its key when it is null.
 */
package com.renrevel.todayvideo.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user. load/save keep it in the SharedPreferences file "user"; the password is
 * never stored. String getters return "" rather than null; lifePhoto (avatar URL or local path)
 * may be null.
 */
public class User {
	/**
	 * File name shared by load and save; both open it with MODE_PRIVATE.
	 */
	private static final String PREFS = "user";

	private String userid;
	private String account;
	private String nickname;
	private String name;
	private String email;
	private String mobile;
	private int gender;
	private String password;
	private String sid;
	private int sid_expire;
	private long loginTime;
	/** 1 logged in, 0 logged out. */
	private int loginStatus;
	public String lifePhoto;

	/**
	 * Maps null to "". Every String getter and save use it.
	 */
	private static String str(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Only status 1 counts as logged in; any other stored value reads as logged out.
	 */
	public boolean isLogin() {
		return loginStatus == 1;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	public String getUserid() {
		return str(userid);
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAccount() {
		return str(account);
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNickname() {
		return str(nickname);
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getName() {
		return str(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return str(email);
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return str(mobile);
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getPassword() {
		return str(password);
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setLifePhoto(String lifePhoto) {
		this.lifePhoto = lifePhoto;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/** The session of the app's API, "" when none; the live module logs in with it. */
	public String getSid() {
		return str(sid);
	}

	public int getSid_expire() {
		return sid_expire;
	}

	public void setSid_expire(int sid_expire) {
		this.sid_expire = sid_expire;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public void load(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		userid = sp.getString("userid", "");
		account = sp.getString("account", "");
		nickname = sp.getString("nickname", "");
		name = sp.getString("name", "");
		email = sp.getString("email", "");
		mobile = sp.getString("mobile", "");
		gender = sp.getInt("gender", 0);
		sid = sp.getString("sid", "");
		sid_expire = sp.getInt("sid_expire", 0);
		loginTime = sp.getLong("loginTime", 0);
		loginStatus = sp.getInt("loginStatus", 0);
		// The default is null, so an avatar that was never saved, or whose key save removed, reads
		// back as null.
		lifePhoto = sp.getString("lifePhoto", null);
	}

	public void save(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE).edit();
		// Written through the getters, so null fields are stored as "".
		editor.putString("userid", getUserid());
		editor.putString("account", getAccount());
		editor.putString("nickname", getNickname());
		editor.putString("name", getName());
		editor.putString("email", getEmail());
		editor.putString("mobile", getMobile());
		editor.putInt("gender", gender);
		editor.putString("sid", str(sid));
		editor.putInt("sid_expire", sid_expire);
		editor.putLong("loginTime", loginTime);
		editor.putInt("loginStatus", loginStatus);
		if (lifePhoto == null) {
			editor.remove("lifePhoto");
		} else {
			editor.putString("lifePhoto", lifePhoto);
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
