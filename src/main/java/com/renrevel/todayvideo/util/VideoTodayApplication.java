/*
 * Application object that records this package's versionCode at start-up, after the base class's
 * own start-up. It keeps that value in a static field next to the server's version values.
 */
package com.renrevel.todayvideo.util;

import android.content.pm.PackageManager;

import com.welvidor.natives.zcommon.IvpApplication;

/**
 * Holds the version check: localVersion is this package's versionCode, url and serverVersion
 * come from the service_version reply (Video_MainActivity). It is the live module's
 * IvpApplication too, so the module's start-up (its application context) runs in this app.
 */
public class VideoTodayApplication extends IvpApplication {
	public static String url;
	public static int serverVersion;
	public static int localVersion;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// On a failed lookup, localVersion keeps its default 0.
			localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
