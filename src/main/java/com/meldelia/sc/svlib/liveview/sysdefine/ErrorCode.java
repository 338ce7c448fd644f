/*
 * Integer error codes sent through PlayerIF.errorCodeReturn. They start at 80001, so they never
 * overlap Liveview's state codes from 60001 to 60005. The codes cover bad resource data, login,
 * codec support and failed RTSP or HTTP exchanges. Values 80001 to 80031 are consecutive, and
 * ERROR_CODE_UNKOWN_STREAMING_MODE jumps to 80037. Liveview itself sends only
 * ERROR_CODE_RESOURCE_INFO_ERROR, for a bad IP or port, and ERROR_CODE_RTSP_SESSION_FAIL, when
 * starting the stream throws.
 */
package com.meldelia.sc.svlib.liveview.sysdefine;


/**
 * ErrorCode 系统错误码 <br />
 * 错误码均大于等于 <i>80001</i> <br />
 */
public class ErrorCode {
	/**
	 * 资源信息错误
	 */
	public final static int ERROR_CODE_RESOURCE_INFO_ERROR = 80001;
	/**
	 * 没有适合的Render
	 */
	public final static int ERROR_CODE_NO_RENDER = 80002;
	/**
	 * 用户名密码错误
	 */
	public final static int ERROR_CODE_USER_PASSWD_ERROR = 80003;
	
	/**
	 * This code has no description of its own, so its meaning rests on whatever code reports it;
	 * ERROR_CODE_SERVER_CONNECTION_REFUSED and ERROR_CODE_CONNECTION_TIMEOUT are separate values.
	 */
	public final static int ERROR_CODE_CONNECT_SERVER_FAIL = 80004;
	
	/**
	 * Liveview.start never sends this code, because calling start again stops the running stream
	 * and builds a new one.
	 */
	public final static int ERROR_CODE_ALREADY_STARTED = 80005;
	
	/**
	 * 视频编码类型不支持
	 */
	public final static int ERROR_CODE_VIDEO_NOT_SUPPORTED = 80006;
	/**
	 * 音频编码类型不支持
	 */
	public final static int ERROR_CODE_AUDIO_NOT_SUPPORTED = 80007;

	/**
	 * This is the first of the RTSP codes, which run on to 80027. Callers compare codes by value,
	 * so each number here must stay unique.
	 */
	public final static int ERROR_CODE_RTSP_OPTION_FAIL = 80008;
	/**
	 * rtsp describe返回非200错误
	 */
	public final static int ERROR_CODE_RTSP_DESCRIPTION_FAIL = 80009;
	/**
	 * rtsp setup audio返回非200错误
	 */
	public final static int ERROR_CODE_RTSP_SETUP_AUDIO_FAIL = 80010;
	/**
	 * rtsp setup video返回非200错误
	 */
	public final static int ERROR_CODE_RTSP_SETUP_VIDEO_FAIL = 80011;
	/**
	 * 播放时其他的错误错误
	 */
	public final static int ERROR_CODE_RTSP_PLAY_FAIL = 80012;
	/**
	 * 没有接收到数据 管道破裂
	 */
	public final static int ERROR_CODE_RTSP_NO_DATA_RECEIVED = 80013;
	/**
	 * 请求语法错误
	 */
	public final static int ERROR_CODE_RTSP_REQUEST_SYNTAX_ERROR = 80014;
	/**
	 * Rtsp response 为空
	 */
	public final static int ERROR_CODE_RTSP_INVALID_DATA = 80015;
	/**
	 * Http response 为空
	 */
	public final static int ERROR_CODE_HTTP_INVALID_DATA = 80016;
	/**
	 * 视频数据读取错误
	 */
	public final static int ERROR_CODE_RTSP_RECEIVE_VIDEO_DATA_ERROR = 80017;
	/**
	 * 音频数据读取错误
	 */
	public final static int ERROR_CODE_RTSP_RECEIVE_AUDIO_DATA_ERROR = 80018;
	/**
	 * RTSP设备繁忙
	 */
	public final static int ERROR_CODE_RTSP_DEVICE_BUSY = 80019;
	/**
	 * RTSP设备未找到
	 */
	public final static int ERROR_CODE_RTSP_DEVICE_NOT_FOUND = 80020;
	/**
	 * RTSP不支持该请求
	 */
	public final static int ERROR_CODE_RTSP_REQUEST_FORBIDDEN = 80021;
	/**
	 * RTSP服务未找到
	 */
	public final static int ERROR_CODE_RTSP_SERVICE_NOT_FOUND = 80022;
	/**
	 * RTSP服务器错误
	 */
	public final static int ERROR_CODE_RTSP_SERVER_ERROR = 80023;
	/**
	 * RTSP协议版本错误
	 */
	public final static int ERROR_CODE_RTSP_HTTP_VERSION_ERROR = 80024;
	/**
	 * RTSP网络差
	 */
	public final static int ERROR_CODE_RTSP_POOR_NETWORK = 80025;
	/**
	 * RTSP请求响应无法识别
	 */
	public final static int ERROR_CODE_RTSP_UNRECOGNIZED_RESPONSE = 80026;
	/**
	 * RTSP会话失败
	 */
	public final static int ERROR_CODE_RTSP_SESSION_FAIL = 80027;
	/**
	 * 服务器连接拒绝
	 */
	public final static int ERROR_CODE_SERVER_CONNECTION_REFUSED = 80028;
	/**
	 * 只有一路H264码流可播放
	 */
	public final static int ERROR_CODE_ONE_H264_PLAYED = 80029;
	/**
	 * 连接超时，服务器忙
	 */
	public final static int ERROR_CODE_CONNECTION_TIMEOUT = 80030;
	
	/**
	 * https连接不支持
	 */
	public final static int ERROR_CODE_HTTPS_NOT_SUPPORTED = 80031;

	/**
	 * 不支持的liveview模式
	 */
	public final static int ERROR_CODE_UNKOWN_STREAMING_MODE = 80037;
	
}
