/*
 * Describes where and how to fetch a live stream: the address, port, URI, security flag and extra
 * headers are fixed at construction, while the mode and interval can be changed. Liveview.start
 * rejects it unless the IP is non-empty and the port is positive.
 */
package com.meldelia.sc.svlib.liveview.bean;

import java.util.Map;

public class SVNetResource {
	private String ip;
	private int port;
	private String uri;
	private boolean isSecurity;
	/**
	 * Starts as CONTINUOUS_MODE, and the setter does not check for one of the three mode
	 * constants.
	 */
	private int liveviewMode = CONTINUOUS_MODE;// default 0
	/**
	 * Counted in milliseconds, so 5000 is five seconds.
	 */
	private int sequentialInterval = 5000;// default 5s
	/**
	 * 连续模式
	 */
	public static final int CONTINUOUS_MODE = 0;
	/**
	 * 序列图片模式
	 */
	public static final int SEQUL_IMG_MODE = 1;
	/**
	 * 单张图片模式
	 */
	public static final int SINGLE_IMG_MODE = 2;
	/**
	 * Stores the caller's map itself, so later changes to that map show up here.
	 */
	private Map<String, String> header;
	public SVNetResource(String ip,int port,String uri,boolean isSecurity,Map<String, String> header){
		this.ip = ip;
		this.port = port;
		this.uri = uri;
		this.isSecurity = isSecurity;
		this.header = header;
	}
	
	public int getLiveviewMode() {
		return liveviewMode;
	}

	public void setLiveviewMode(int liveviewMode) {
		this.liveviewMode = liveviewMode;
	}


	public int getSequentialInterval() {
		return sequentialInterval;
	}


	public void setSequentialInterval(int sequentialInterval) {
		this.sequentialInterval = sequentialInterval;
	}

	public String getIp() {
		return ip;
	}
	public int getPort() {
		return port;
	}
	public String getUri() {
		return uri;
	}
	public boolean isSecurity() {
		return isSecurity;
	}
	public Map<String, String> getHeader() {
		return header;
	}

}
