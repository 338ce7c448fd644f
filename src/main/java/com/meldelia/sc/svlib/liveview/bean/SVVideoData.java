/*
 * Pairs one decoded Bitmap with a long timestamp; both setters store the value as given, and the
 * bitmap is held by reference.
 */
package com.meldelia.sc.svlib.liveview.bean;

import android.graphics.Bitmap;

/**
 * 视频数据: one decoded picture
 */
public class SVVideoData {
	private Bitmap bitmap;
	private long timestamp;
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
