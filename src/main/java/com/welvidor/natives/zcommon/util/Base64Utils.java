/*
 * Static-only wrapper; the private constructor prevents instances.
 */
package com.welvidor.natives.zcommon.util;

import android.util.Base64;

/**
 * Base64 over android.util.Base64: encode gives one line without breaks; decode accepts line
 * breaks and throws IllegalArgumentException on bad input.
 */
public class Base64Utils {

	private Base64Utils() {
	}

	public static String encode(byte[] data) {
		// NO_WRAP also drops the trailing newline that DEFAULT would add.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String base64) {
		return Base64.decode(base64, Base64.DEFAULT);
	}
}
