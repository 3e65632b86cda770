/*
 * Sends log lines to android.util.Log behind one static flag: d and i check sDebuggable on every
 * call, while e never checks it.
 */
package com.welvidor.natives.zcommon.util;

/**
 * Thin switchable logger over android.util.Log. Debug and info lines are written only while
 * debuggable; errors always. A null message is logged as "null".
 */
public class Log {

	/**
	 * Starts true, and this class declares nothing that sets it.
	 */
	private static boolean sDebuggable = true;

	private Log() {
	}

	public static boolean isDebuggable() {
		return sDebuggable;
	}

	public static void d(String tag, String msg) {
		if (sDebuggable) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (sDebuggable) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
