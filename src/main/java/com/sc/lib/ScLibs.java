package com.sc.lib;

import android.util.Log;

/**
 * Library-wide helpers: the debug log sink and big-/little-endian reads of unsigned integers.
 */
public class ScLibs {
	private static final String TAG = "ScLibs";

	/**
	 * Writes one debug line. Lines appear only when the "ScLibs" tag is loggable at DEBUG
	 * (adb shell setprop log.tag.ScLibs DEBUG), so the stream paths pay nothing otherwise.
	 */
	public static void Out(String s) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, String.valueOf(s));
		}
	}

	/**
	 * Writes the bytes as hex, 16 to a line, under the same condition as Out(String).
	 */
	public static void Out(byte[] b) {
		if (b == null || !Log.isLoggable(TAG, Log.DEBUG)) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			sb.append(String.format("%02X ", b[i] & 0xff));
			if (i % 16 == 15 || i == b.length - 1) {
				Log.d(TAG, sb.toString());
				sb.setLength(0);
			}
		}
	}

	/**
	 * Reads len bytes (1..4) at off as an unsigned number, most significant byte first when
	 * bigEndian is set. Four bytes above 0x7FFFFFFF come back negative.
	 */
	public static int toInteger(byte[] b, int off, int len, boolean bigEndian) {
		int ret = 0;
		for (int i = 0; i < len; i++) {
			int v = b[off + (bigEndian ? i : len - 1 - i)] & 0xff;
			ret = (ret << 8) | v;
		}
		return ret;
	}
}
