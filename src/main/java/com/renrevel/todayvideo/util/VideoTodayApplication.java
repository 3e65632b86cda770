package com.renrevel.todayvideo.util;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Holds the version check: localVersion is this package's versionCode, url and serverVersion
 * come from the service_version reply (Video_MainActivity).
 */
public class VideoTodayApplication extends Application {
	public static String url;
	public static int serverVersion;
	public static int localVersion;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
