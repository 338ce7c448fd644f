/*
 * Holds one attribute line split at its first colon; both the session and the media parsers build
 * these, and toString prints the pair.
 */
package com.sc.lib.proto.sdp;

// Media Attribute
public class SdpMattr {
	public String sName = null;
	public String sValue = null;
	
	public SdpMattr(String sName, String sValue) {
		this.sName = sName;
		this.sValue = sValue;
	}
	
	public String toString() {
		String sRet = "";
		
		sRet += "sName:     " + sName + "\r\n";
		sRet += "sValue:    " + sValue + "\r\n";
		
		return sRet;
	}
}
