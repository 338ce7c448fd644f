/*
 * Carries one block of audio samples as a byte array plus a separately set count, through plain
 * accessors.
 */
package com.meldelia.sc.svlib.liveview.bean;

/**
 * 音频数据: 16-bit little-endian PCM, mono
 *
 */
public class SVAudioData {
	private byte[] data;
	private int size;
	
	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
}
