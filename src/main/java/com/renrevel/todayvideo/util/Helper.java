/*
 * Stateless static utilities: hashing, input checks, toasts, the device id and network status.
 * None of them keeps state, so each call stands alone.
 */
package com.renrevel.todayvideo.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.welvidor.natives.zcommon.util.HttpTools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Helper {

	/** MD5 of the UTF-8 bytes as 32 lowercase hex digits. */
	public static String Md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// OR with 0x100 forces three hex digits and substring(1) drops the first, which
				// keeps any leading zero: byte 0x0a gives "10a", then "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5 and UTF-8, so these exceptions are not expected
			// and are wrapped as unchecked.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** 11-digit mainland mobile number starting with 13..19. */
	public static boolean validMobile(String mobile) {
		// matches must cover the whole string: "13812345678" passes, while "12812345678" and any
		// 12-digit string fail.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Device id from TelephonyManager. Newer systems refuse it to ordinary apps; then the
	 * ANDROID_ID is used, and "" when neither is available.
	 */
	public static String getMSLongID(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * Input check. Mode 1 (account): 4-16 letters, digits or underscores. Mode 2 (password): 6-16
	 * visible ASCII characters, no spaces. Other modes fail.
	 */
	public static boolean StringFilter(String str, int mode) {
		if (str == null) {
			return false;
		}
		switch (mode) {
		case 1:
			return str.matches("[A-Za-z0-9_]{4,16}");
		case 2:
			// The range 0x21-0x7e is printable ASCII without the space, so spaces and non-ASCII
			// characters fail.
			return str.matches("[\\x21-\\x7e]{6,16}");
		default:
			return false;
		}
	}

	/** True when at least the given number of seconds have passed since lastTime (ms). */
	public static boolean Time_interval(long lastTime, int seconds) {
		// Multiplying by 1000L keeps the product a long. With a lastTime of 0, any real clock
		// value passes, so a first click is not blocked.
		return System.currentTimeMillis() - lastTime >= seconds * 1000L;
	}

	public static boolean isNetworkConnected(Context context) {
		// Any status other than not-available counts as connected.
		return HttpTools.getNetworkStatus(context) != HttpTools.NETWORK_STATUS_NOT_AVAILABLE;
	}
}
