/*
 * Holds AAC stream parameters taken from an SDP fmtp attribute value. The static parse method
 * builds a new instance from that value, and the remaining methods are plain accessors. Only nine
 * recognised keys are set, so any parameter missing from the attribute stays zero, or null for
 * mode.
 */
package com.sc.lib.codec.audio.aac;

import com.sc.lib.proto.sdp.SdpMattr;

/**
 * aac参数
 */
public class AACConfig {
	private int streamType;
	private int profileLevelId;//profile-level-id
	private String mode;
	private int config;
	private int sizeLength;
	private int indexLength;
	private int indexDeltaLength;
	
	private int profile;
	private int bitrate;
	
	public int getStreamType() {
		return streamType;
	}
	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}
	public int getProfileLevelId() {
		return profileLevelId;
	}
	public void setProfileLevelId(int profileLevelId) {
		this.profileLevelId = profileLevelId;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public int getConfig() {
		return config;
	}
	public void setConfig(int config) {
		this.config = config;
	}
	public int getSizeLength() {
		return sizeLength;
	}
	public void setSizeLength(int sizeLength) {
		this.sizeLength = sizeLength;
	}
	public int getIndexLength() {
		return indexLength;
	}
	public void setIndexLength(int indexLength) {
		this.indexLength = indexLength;
	}
	public int getIndexDeltaLength() {
		return indexDeltaLength;
	}
	public void setIndexDeltaLength(int indexDeltaLength) {
		this.indexDeltaLength = indexDeltaLength;
	}
	
	public int getProfile() {
		return profile;
	}
	public void setProfile(int profile) {
		this.profile = profile;
	}
	public int getBitrate() {
		return bitrate;
	}
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
	
	/**
	 * Parses the space- or semicolon-separated key=value parameters of an fmtp attribute,
	 * skipping the leading payload type.
	 */
	public static AACConfig parse(SdpMattr attr){
		// A null attribute yields null rather than an empty config.
		if(attr == null) return null;
		AACConfig config = new AACConfig();
		// Tokens are split on runs of spaces and semicolons; token 0 is the payload type, so parsing starts at 1.
		String[] params = attr.sValue.split("[ ;]+");
		for(int i = 1;i < params.length;i++){
			// Each token must contain '=' with text after it, or index 1 throws
			// ArrayIndexOutOfBoundsException. For "a=b=c", only b is kept as the value.
			String key = params[i].split("=")[0];
			String value = params[i].split("=")[1];
			// Keys match case-insensitively and unknown keys are skipped. A repeated key
			// overwrites the earlier value.
			if(key.equalsIgnoreCase("streamtype")){
				// The split on ';' here returns the whole value, since the tokens were already
				// split on ';'. Non-decimal text throws NumberFormatException.
				config.setStreamType(Integer.valueOf(value.split(";")[0]));
			}else if(key.equalsIgnoreCase("profile-level-id")){
				config.setProfileLevelId(Integer.valueOf(value.split(";")[0]));
			}else if(key.equalsIgnoreCase("mode")){
				config.setMode(value.split(";")[0]);
			}else if(key.equalsIgnoreCase("config")){
				// Read as hexadecimal, so config=1490 is stored as 5264 (0x1490). Hex values above
				// 7FFFFFFF throw NumberFormatException.
				config.setConfig(Integer.valueOf(value.split(";")[0], 16));
			}else if(key.equalsIgnoreCase("sizelength")){
				config.setSizeLength(Integer.valueOf(value.split(";")[0]));
			}else if(key.equalsIgnoreCase("indexlength")){
				config.setIndexLength(Integer.valueOf(value.split(";")[0]));
			}else if(key.equalsIgnoreCase("indexdeltalength")){
				config.setIndexDeltaLength(Integer.valueOf(value.split(";")[0]));
			}else if(key.equalsIgnoreCase("profile")){
				config.setProfile(Integer.valueOf(value.split(";")[0]));
			}else if(key.equalsIgnoreCase("bitrate")){
				config.setBitrate(Integer.valueOf(value.split(";")[0]));
			}
		}
		return config;
	}
	
	
	
}
