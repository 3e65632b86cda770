/*
 * Static display helpers; decodeUnicode hands the whole job to the chat room's EnterAnimation, so
 * both decode escapes the same way.
 */
package com.welvidor.natives.zcommon.util;

import com.welvidor.natives.zcommon.chatroom.ui.EnterAnimation;

import java.text.DecimalFormat;

/**
 * Display helpers for amounts and escaped text.
 */
public class SystemUtils {

	private SystemUtils() {
	}

	/** Groups thousands: 30000 gives "30,000". */
	public static String fomartMoney(long money) {
		// A new DecimalFormat on every call, with the default locale's grouping separator, so the
		// comma in the example holds only for locales that group with commas.
		return new DecimalFormat("#,##0").format(money);
	}

	/** Turns \\uXXXX escapes into characters; the room's entry animation does the same. */
	public static String decodeUnicode(String text) {
		return EnterAnimation.unicodeToString(text);
	}
}
