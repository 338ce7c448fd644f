package com.sc.lib;

/**
 * Thrown where the video decoder cannot run on this device.
 */
public class LibFfmpegException extends Exception {
	public LibFfmpegException() {
		super(LibFfmpegUtil.getErrorMsg());
	}
}
