/*
 * Holds one t= line's value and the r= repeat lines that directly follow it, in order.
 */
package com.sc.lib.proto.sdp;

import java.util.Vector;

// "t=", "r="
public class SdpTime {
	public String sTime = null;
	public Vector vecRepeat = new Vector();
	
	/**
	 * Takes the t= line at iFrom, then collects r= lines until any other or malformed line.
	 * Returns the last consumed index, which is iFrom when no r= line follows.
	 */
	public int parse(String szLines[], int iFrom) {
		int iRet = iFrom;
		sTime = szLines[iRet].substring(2);
		iRet++;
		
		boolean bBreak = false;
		String szTemp = null;
		
		while (iRet < szLines.length) {
			if (szLines[iRet] == null || szLines[iRet].length() < 3) {
				break;
			}
			
			if ('=' != szLines[iRet].charAt(1)) {
				break;
			}
			
			szTemp = szLines[iRet].substring(2);
			
			switch (szLines[iRet].charAt(0)) {
			case 'r':	// Repeat
				vecRepeat.addElement(szTemp);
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
	
	public String toString() {
		String sRet = "";
		
		sRet += "sTime:     " + sTime + "\r\n";
		
		for (int i = 0; i < vecRepeat.size(); i++) {
			sRet += "  [" + (i + 1) + "]: ";
			String szTemp = (String)vecRepeat.get(i);
			sRet += szTemp + "\r\n";
		}
		
		return sRet;
	}
}
