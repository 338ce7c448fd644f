/*
 * Receives a live stream's output: Liveview reports ErrorCode values through errorCodeReturn and
 * hands the player to StreamingFactory, while the put methods take stream descriptions and media
 * data.
 */
package com.meldelia.sc.svlib.liveview.intf;

import com.meldelia.sc.svlib.liveview.bean.SVAudioData;
import com.meldelia.sc.svlib.liveview.bean.SVAudioInfo;
import com.meldelia.sc.svlib.liveview.bean.SVVideoData;
import com.meldelia.sc.svlib.liveview.bean.SVVideoInfo;

public interface PlayerIF {
	/**
	 * 当view控件有消息需要回传出来时调用
	 * @param code
	 */
	public void stateCodeReturn(int code);
	/**
	 * 当暴出别的错误时调用
	 * @param code
	 */
	public void errorCodeReturn(int code);
	public void putVideoInfo(SVVideoInfo info);
	public void putVideoData(SVVideoData data);
	public void putAudioInfo(SVAudioInfo info);
	public void putAudioData(SVAudioData data);
}
