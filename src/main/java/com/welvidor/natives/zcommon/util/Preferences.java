/*
 * Keeps app settings in one private SharedPreferences file through static helpers. Each helper
 * reopens the file on every call. Each put or remove writes with commit(), so it blocks until the
 * value is written and returns whether the write succeeded. Alongside the plain values, the file
 * holds one string set keyed by the phone's device ID from TelephonyManager, with entries shaped
 * userid_appId_state. setStatusSet reads that set through getStatusSet, replaces any entry for the
 * same user and app, and writes the set back, while clearStatus drops the whole set.
 */
package com.welvidor.natives.zcommon.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Preferences {

	/**
	 * Every helper reads and writes this one file name, so all keys, including the device ID key,
	 * share one namespace.
	 */
	private static String SHARED_NAME = "parenting";

	private static SharedPreferences getSharedPreferences(Context context) {
		SharedPreferences setting = context.getSharedPreferences(SHARED_NAME,
				Context.MODE_PRIVATE);
		return setting;
	}

	/**
	 * An absent key reads as an empty string rather than null.
	 */
	public static String getString(String key, Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(key, "");
	}

	public static String getString(String key, String defValue, Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(key, defValue);
	}

	public static boolean putString(String key, String value, Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	/**
	 * An absent key reads as 0, which callers cannot tell apart from a stored 0.
	 */
	public static int getInt(String key, Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getInt(key, 0);
	}

	public static boolean putInt(String key, int value, Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	/**
	 * An absent key reads as false.
	 */
	public static boolean getBoolean(String key, Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getBoolean(key, false);
	}

	public static boolean putBoolean(String key, boolean value, Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public static boolean remove(String key, Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		Editor editor = sp.edit();
		editor.remove(key);
		return editor.commit();
	}

	/**
	 * Key names as written to disk; changing a value leaves anything saved under the old name
	 * unreachable.
	 */
	public static class Key {
		public static final String SP_MSG_LIMIT = "msgLimit";
		public static final String SP_MSG_LIMIT_FANS = "msgLimitFans";
		public static final String SP_MSG_LIMIT_FOCUSE = "msgLimitFocuse";
		public static final String SP_MSG_LIMIT_VIP = "msgLimitVip";
		public static final String SP_MSG_REDHEART_RECV_TIP_FIRST = "redHeartRecvTip";
		public static final String SP_MSG_REDHEART_TIP_FIRST = "redHeartTip";
		public static final String SP_GIFT_QUICKMODE_FIRST = "quickTip";
		public static final String SP_GIFT_QUICKMODE_OPEN = "quickMode";
		public static final String SP_NEW_GUIDE = "newGuide";
		public static final String SP_GIFT_SEND_SELECTED = "sendGiftInfo";
	}

	/**
	 * The set lives under the device ID rather than a fixed key, so a different ID value reads a
	 * different set, or a new empty set when none is stored.
	 */
	@SuppressLint("NewApi")
	public static Set<String> getStatusSet(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();

		SharedPreferences sp = getSharedPreferences(context);
		Set<String> defValues = new HashSet<String>();
		return sp.getStringSet(device_id, defValues);
	}

	@SuppressLint("NewApi")
	public static boolean setStatusSet(String useridStr, String appId,
			String state, Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		
		// Work on a copy; the set returned by SharedPreferences must not be modified
		Set<String> statusSet = new HashSet<String>(getStatusSet(context));
		if (!statusSet.isEmpty()) {
			synchronized (statusSet) {
				List<String> delList = new ArrayList<String>();
				Iterator<String> it = statusSet.iterator();
				while (it.hasNext()) {
					String str = it.next();
					// Field 0 is the user id and field 1 the app id, compared trimmed and ignoring
					// case. For example, with the set holding 42_7_1, calling with 42, 7 and 2
					// removes 42_7_1 and adds 42_7_2.
					String[] splitStr = str.split("_");
					if (splitStr[0].trim().equalsIgnoreCase(useridStr)
							&& splitStr[1].trim().equalsIgnoreCase(appId)) {
						delList.add(str);
						Log.i("add2list", "add2Dellist,str: " + str);
					}
				}
				
				// Matches are removed after the loop so that the set is not changed while it is
				// being iterated.
				if (!delList.isEmpty())
					statusSet.removeAll(delList);

				statusSet.add(useridStr + '_' + appId + '_' + state);
			}
		} else {
			statusSet.add(useridStr + '_' + appId + '_' + state);
		}
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();
		// Writes the whole set back, replacing the previous set under the same device ID key.
		Editor editor = sp.edit();
		editor.putStringSet(device_id, statusSet);

		return editor.commit();
	}

	/**
	 * Removes only the status set; every other key in the file is kept.
	 */
	public static boolean clearStatus(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();
		Editor editor = sp.edit();
		editor.remove(device_id);
		return editor.commit();
	}
}
