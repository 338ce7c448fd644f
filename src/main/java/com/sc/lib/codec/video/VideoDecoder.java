/*
 * Base decoder that supports no codec, reports no name and returns null from decode; subclasses
 * such as the MJPEG decoder override these.
 */
package com.sc.lib.codec.video;

import android.graphics.Bitmap;

public class VideoDecoder {
	public static boolean isSupport(int codec_id, String extra) {
		return false;
	}
	public static String getName() {
		return null;
	}
	public static float getVersion() {
		return 0.0f;
	}
	public Bitmap decode(boolean decoded, byte[] video_data, int offset, int buffer_length) {
		return null;
	}	
	public int getVideoTagNumber() {
		return 1;
	}
	public String getVedioDecoderType() {
		return null;
	}
}
