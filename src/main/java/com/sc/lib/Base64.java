package com.sc.lib;

/**
 * Base64 as RTSP over HTTP needs it: each request is sent encoded, on one line.
 */
public class Base64 {
	/**
	 * Encodes the bytes of s (the platform charset; requests are ASCII) without line breaks.
	 */
	public static String encode(String s) {
		return android.util.Base64.encodeToString(s.getBytes(), android.util.Base64.NO_WRAP);
	}

	/**
	 * Decodes s, e.g. one entry of an SDP sprop-parameter-sets list.
	 */
	public static byte[] decodeToByte(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
