/*
 * Holds one app offer entry as mutable fields with plain getters and setters: name, id, package
 * name, icon URL, status, description, the reward granted after install and the APK download URL.
 */
package com.welvidor.natives.zcommon.entity;

public class RewardInfo {

	private String appName; //应用名称
	private String appId; //应用ID
	private String appPkgName; //应用包名
	private String appIcon; //应用icon图标的网络路径
	/**
	 * An int code stored as given; the class defines no valid range for it.
	 */
	private int appStatus; //应用状态
	private String appDesc; //应用描述
	/**
	 * Held as a string, not a number, so a caller must parse it before doing any arithmetic on the
	 * reward.
	 */
	private String appCoins; //应用安装之后的奖励
	private String apkUrl; //apk下载地址

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppPkgName() {
		return appPkgName;
	}

	public void setAppPkgName(String appPkgName) {
		this.appPkgName = appPkgName;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public String getAppCoins() {
		return appCoins;
	}

	public void setAppCoins(String appCoins) {
		this.appCoins = appCoins;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

}
