/*
 * Parses one media block: the m= line's space-separated media name, port, transport and first
 * format, then the i=, c=, b=, k= and a= lines that follow it. parse returns an index in the same
 * way as SdpTime, so ParseSDP can resume after the block.
 */
package com.sc.lib.proto.sdp;

import java.util.Vector;

// Media description
public class SdpMdesc {
	public String sName = null;
	public String sPort = null;
	public String sProtocol = null;
	/**
	 * Stays -1 unless the m= line has a fourth token that is numeric; a format such as "H264" also
	 * leaves -1.
	 */
	public int iPayloadTyp = -1;
	public String sPayload = null;
	public String sMediaTitle = null;
	public String sConnInfo = null;
	public String sBandWidth = null;
	public String sEncryptKey = null;
	
	public Vector vecMattr = new Vector();
	
	public int parse(String szLines[], int iFrom) {
		int iRet = iFrom;
		
		// Parse media name and transport address
		parseMediaNameAndTransportAddress(szLines[iRet].substring(2));
		iRet++;
		
		// Parse other information
		boolean bBreak = false;
		String szTemp = null;
		
		while (iRet < szLines.length) {
			// A short or malformed line also ends the block, and ParseSDP then skips it.
			if (szLines[iRet] == null || szLines[iRet].length() < 3) {
				break;
			}
			
			if ('=' != szLines[iRet].charAt(1)) {
				break;
			}
			
			szTemp = szLines[iRet].substring(2);
			
			switch (szLines[iRet].charAt(0)) {
			case 'i':	// Information
				sMediaTitle = szTemp;
				break;
				
			case 'c':	// Connection Information
				sConnInfo = szTemp;
				break;
				
			case 'b':	// Bandwidth
				sBandWidth = szTemp;
				break;
				
			case 'k':	// Encryption Key
				sEncryptKey = szTemp;
				break;
				
			case 'a':	// Media Attribute
				int nPos = szTemp.indexOf(':');
				
				if (nPos > 0) {
					String sName = szTemp.substring(0, nPos);
					String sValue = szTemp.substring(nPos + 1);
					vecMattr.addElement(new SdpMattr(sName, sValue));
				}
				break;
				
			default:
				bBreak = true;
				break;
			}
			
			if (bBreak) {
				break;
			}
			
			iRet++;
		}
		
		return iRet - 1;
	}
	
	// Parse the media name and transport address: m=<media> <port>[/<number of ports>] <transport> <fmt>...
	private void parseMediaNameAndTransportAddress(String s) {
		if (s == null || s.length() <= 0) {
			return;
		}
		
		// Only the first format is kept: "video 5000/2 RTP/AVP 96 97" gives sName "video", sPort
		// "5000/2" with its count suffix, sProtocol "RTP/AVP", sPayload "96" and iPayloadTyp 96.
		String szTemp[] = s.split(" ");
		
		if (szTemp != null && szTemp.length > 0) {
			if (szTemp.length > 0) {
				sName = szTemp[0];
			}
			
			if (szTemp.length > 1) {
				sPort = szTemp[1];
			}
			
			if (szTemp.length > 2) {
				sProtocol = szTemp[2];
			}
			
			if (szTemp.length > 3) {
				sPayload = szTemp[3];
				
				try {
					iPayloadTyp = Integer.parseInt(sPayload);
				} catch (Exception e) {
					iPayloadTyp = -1;
				}
			}
		}
	}
	
	/**
	 * Same first exact-match lookup as ParseSDP.getMediaAttr, over this block's attributes only.
	 */
	public SdpMattr getMattr(String sName) {
		SdpMattr oRet = null;
		
		if (sName == null || sName.length() <= 0) {
			return oRet;
		}
		
		for (int i = 0; i < vecMattr.size(); i++) {
			SdpMattr oTemp = (SdpMattr)vecMattr.get(i);
			
			if (oTemp == null) {
				continue;
			}
			
			if (sName.equals(oTemp.sName)) {
				oRet = oTemp;
				break;
			}
		}
		
		return oRet;
	}
	
	public String toString() {
		String sRet = "";
		
		sRet += "sName:      " + sName + "\r\n";
		sRet += "sPort:      " + sPort + "\r\n";
		sRet += "sProtocol:  " + sProtocol + "\r\n";
		sRet += "sPayload:   " + sPayload + "\r\n";
		sRet += "sMediaTitle:" + sMediaTitle + "\r\n";
		sRet += "sConnInfo:  " + sConnInfo + "\r\n";
		sRet += "sBandWidth: " + sBandWidth + "\r\n";
		sRet += "sEncryptKey:" + sEncryptKey + "\r\n";
		
		for (int i = 0; i < vecMattr.size(); i++) {
			sRet += "  [" + (i + 1) + "]:\r\n";
			SdpMattr oAttr = (SdpMattr)vecMattr.get(i);
			sRet += oAttr;
		}
		
		sRet += "\r\n";
		
		return sRet;
	}
}
