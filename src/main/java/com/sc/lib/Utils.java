package com.sc.lib;

import android.os.Build;

public class Utils {
	/**
	 * True on Android 4.1 (API 16) and later.
	 */
	public static boolean apiLevelJellyBeanAndAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Swaps the two bytes of each 16-bit sample in place (big-endian PCM to little-endian and
	 * back) and returns the same array; an odd last byte stays.
	 */
	public static byte[] bytesReverseOrder(byte[] data) {
		if (data == null) {
			return null;
		}
		for (int i = 0; i + 1 < data.length; i += 2) {
			byte t = data[i];
			data[i] = data[i + 1];
			data[i + 1] = t;
		}
		return data;
	}
}
