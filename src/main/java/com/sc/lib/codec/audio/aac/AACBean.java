/*
 * Holds one AAC raw data byte array, storing and returning the same reference.
 */
package com.sc.lib.codec.audio.aac;

public class AACBean {
	private byte[] aac_raw_data; 
	
	

	public byte[] getAac_raw_data() {
		return aac_raw_data;
	}

	public void setAac_raw_data(byte[] aac_raw_data) {
		this.aac_raw_data = aac_raw_data;
	}


	
	
}
