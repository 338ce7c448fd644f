package com.sc.lib;

import android.content.Context;

/**
 * Checks that the H.264 decoder can run here. Decoding is done in Java by org.jcodec (see
 * com.sc.lib.codec.video.H264Decoder), which runs on any CPU.
 */
public class LibFfmpegUtil {
	public static boolean hasCompatibleCPU(Context context) {
		return true;
	}

	public static String getErrorMsg() {
		return "H.264 decoder not available on this CPU";
	}
}
