/*
 * Holds the sample rate, channel count and codec type of an audio stream, as handed to
 * PlayerIF.putAudioInfo.
 */
package com.meldelia.sc.svlib.liveview.bean;

/**
 * 音频信息
 *
 */
public class SVAudioInfo {
	private int samplerate;
	/**
	 * Meant to hold one of the AUDIOTYPE constants, but the setter accepts any int without
	 * checking.
	 */
	private int audioType;
	private int channel;
	
	/**
	 * Codec identifiers numbered 0 to 9 and stored in audioType.
	 */
	public static final int AUDIOTYPEG711A = 0;
	public static final int AUDIOTYPEG711U = 1;
	public static final int AUDIOTYPEG726 = 2;
	public static final int AUDIOTYPEG72616 = 3;
	public static final int AUDIOTYPEG72624 = 4;
	public static final int AUDIOTYPEG72632 = 5;
	public static final int AUDIOTYPEG72648 = 6;
	public static final int AUDIOTYPEAAC = 7;
	public static final int AUDIOTYPELPCM = 8;
	public static final int AUDIOTYPEPCM = 9;
	
	
	public int getSamplerate() {
		return samplerate;
	}
	public void setSamplerate(int samplerate) {
		this.samplerate = samplerate;
	}
	public int getAudioType() {
		return audioType;
	}
	public void setAudioType(int audioType) {
		this.audioType = audioType;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
}
