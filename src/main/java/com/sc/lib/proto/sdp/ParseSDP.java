/*
 * Parses SDP text into session fields and three lists: timing blocks, session-level name:value
 * attributes and media blocks. parse dispatches each CRLF-separated line on its type letter and
 * hands t= and m= lines to SdpTime and SdpMdesc, which consume their follow-on lines and return
 * where they stopped. A repeated single-value line overwrites the earlier one. Nothing is reset
 * between calls, so a second parse appends to the lists and keeps earlier field values that the
 * new text lacks.
 */
package com.sc.lib.proto.sdp;

import java.util.Vector;

public class ParseSDP {
	public String sVersion = null;
	public String sCreator = null;
	public String sName = null;
	public String sInfo = null;
	public String sURI = null;
	public String sEmail = null;
	public String sPhone = null;
	public String sConnInfo = null;
	public String sBandwidth = null;
	public String sTimezone = null;
	public String sEncryptKey = null;
	
	public Vector vecTime = new Vector();
	public Vector vecMattr = new Vector();
	public Vector vecMdesc = new Vector();
	
	/**
	 * Returns false for null or empty input and for text that splits into no lines, such as "\r\n"
	 * alone. Any other input returns true, even if no line was recognized.
	 */
	public boolean parse(String s) {
		boolean bRet = false;
		
		if (s == null || s.length() <= 0) {
			return bRet;
		}
		
		// Only CRLF separates lines; with bare LF the whole text stays one line, so "v=0\no=x"
		// sets sVersion to "0\no=x".
		String szLines[] = s.split("\r\n");
		
		if (szLines != null && szLines.length > 0) {
			String szTemp = null;
			
			for (int i = 0; i < szLines.length; i++) {
				// A line needs a type letter, '=' and at least one value character, so "v=" is
				// skipped.
				if (szLines[i] == null || szLines[i].length() < 3) {
					continue;
				}
				
				if ('=' != szLines[i].charAt(1)) {
					continue;
				}
				
				szTemp = szLines[i].substring(2);
				
				switch (szLines[i].charAt(0)) {
				case 'v':	// Version
					sVersion = szTemp;
					break;
					
				case 'o':	// Creator
					sCreator = szTemp;
					break;
					
				case 's':	// Name
					sName = szTemp;
					break;
					
				case 'i':	// Information
					sInfo = szTemp;
					break;
					
				case 'u':	// URI
					sURI = szTemp;
					break;
					
				case 'e':	// Email
					sEmail = szTemp;
					break;
					
				case 'p':	// Phone
					sPhone = szTemp;
					break;
					
				case 'c':	// Connection Information
					sConnInfo = szTemp;
					break;
					
				case 'b':	// Bandwidth
					sBandwidth = szTemp;
					break;
					
				case 't':	// Time
					SdpTime oTime = new SdpTime();
					// SdpTime returns the index of the last line it consumed (the t= line plus any
					// r= lines), so the loop's i++ resumes at the first line it did not take.
					i = oTime.parse(szLines, i);
					vecTime.addElement(oTime);
					break;
					
				case 'z':	// Time Zone
					sTimezone = szTemp;
					break;
					
				case 'k':	// Encryption Key
					sEncryptKey = szTemp;
					break;
					
				case 'a':	// Media Attribute
					// Only name:value attributes are kept: "a=control:track1" gives name "control"
					// and value "track1", while "a=recvonly" and a leading colon (nPos 0) are
					// dropped. SdpMdesc claims the a= lines directly after an m= line, so this
					// list holds only the others.
					int nPos = szTemp.indexOf(':');
					
					if (nPos > 0) {
						// This local shadows the sName field, so the session name is left
						// unchanged.
						String sName = szTemp.substring(0, nPos);
						String sValue = szTemp.substring(nPos + 1);
						vecMattr.addElement(new SdpMattr(sName, sValue));
					}
					break;
					
				case 'm':	// Media Description
					SdpMdesc oMediaDescription = new SdpMdesc();
					i = oMediaDescription.parse(szLines, i);
					vecMdesc.addElement(oMediaDescription);
					break;
					
				default:
					break;
				}
			}
			
			bRet = true;
		}
		
		return bRet;
	}
	
	// Get the media attribute
	public SdpMattr getMediaAttr(String sAttributeName) {
		SdpMattr oRet = null;
		
		if (sAttributeName == null || sAttributeName.length() <= 0) {
			return oRet;
		}
		
		for (int i = 0; i < vecMattr.size(); i++) {
			SdpMattr oTemp = (SdpMattr)vecMattr.get(i);
			
			if (oTemp == null) {
				continue;
			}
			
			if (sAttributeName.equals(oTemp.sName)) {
				oRet = oTemp;
				break;
			}
		}
		
		return oRet;
	}
	
	/**
	 * Matches against the first token of each m= line, such as "audio" or "video", exactly and
	 * case-sensitively, and returns the first match, or null.
	 */
	public SdpMdesc getMediaDesc(String sDescName) {
		SdpMdesc oRet = null;
		
		if (sDescName == null || sDescName.length() <= 0) {
			return oRet;
		}
		
		for (int i = 0; i < vecMdesc.size(); i++) {
			SdpMdesc oTemp = (SdpMdesc)vecMdesc.get(i);
			
			if (oTemp == null) {
				continue;
			}
			
			if (sDescName.equals(oTemp.sName)) {
				oRet = oTemp;
				break;
			}
		}
		
		return oRet;
	}
	
	public String toString() {
		String sRet = "";
		
		sRet += "sVersion:   " + sVersion + "\r\n";
		sRet += "sCreator:   " + sCreator + "\r\n";
		sRet += "sName:      " + sName + "\r\n";
		sRet += "sInfo:      " + sInfo + "\r\n";
		sRet += "sURI:       " + sURI + "\r\n";
		sRet += "sEmail:     " + sEmail + "\r\n";
		sRet += "sPhone:     " + sPhone + "\r\n";
		sRet += "sConnInfo:  " + sConnInfo + "\r\n";
		sRet += "sBandwidth: " + sBandwidth + "\r\n";
		sRet += "sTimezone:  " + sTimezone + "\r\n";
		sRet += "sEncryptKey:" + sEncryptKey + "\r\n";
		
		for (int i = 0; i < vecTime.size(); i++) {
			sRet += "=== vecTime ("+ (i + 1) +") === \r\n";
			SdpTime oTime = (SdpTime)vecTime.get(i);
			sRet += oTime;
		}
		
		sRet += "\r\n";
		
		for (int i = 0; i < vecMattr.size(); i++) {
			sRet += "=== vecMattr ("+ (i + 1) +") === \r\n";
			SdpMattr oAttr = (SdpMattr)vecMattr.get(i);
			sRet += oAttr;
		}
		
		sRet += "\r\n";
		
		for (int i = 0; i < vecMdesc.size(); i++) {
			sRet += "=== vecMdesc ("+ (i + 1) +") === \r\n";
			SdpMdesc oMdesc = (SdpMdesc)vecMdesc.get(i);
			sRet += oMdesc;
		}
		
		sRet += "\r\n";
		
		return sRet;
	}
}
