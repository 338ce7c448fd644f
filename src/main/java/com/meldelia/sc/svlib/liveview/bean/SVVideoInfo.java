/*
 * Holds the parameters of one video stream (picture size, frame rate, bit rate and codec type) as
 * plain fields behind accessors, with no checks on any value.
 */
package com.meldelia.sc.svlib.liveview.bean;

/**
 * 视频信息
 *
 */
public class SVVideoInfo {
	private int resolutionWidth;
	private int resolutionHeight;
	private int frameRate;
	private int bitRate;
	/**
	 * 0 MJPEG, 1 H264 (the decoders' getVideoTagNumber).
	 */
	private int videoType;
	
	public int getResolutionWidth() {
		return resolutionWidth;
	}
	public void setResolutionWidth(int resolutionWidth) {
		this.resolutionWidth = resolutionWidth;
	}
	public int getResolutionHeight() {
		return resolutionHeight;
	}
	public void setResolutionHeight(int resolutionHeight) {
		this.resolutionHeight = resolutionHeight;
	}
	public int getFrameRate() {
		return frameRate;
	}
	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}
	public int getBitRate() {
		return bitRate;
	}
	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}
	public int getVideoType() {
		return videoType;
	}
	/**
	 * Any int is stored; values other than the two codes documented on the field are not rejected
	 * here.
	 */
	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}
}
