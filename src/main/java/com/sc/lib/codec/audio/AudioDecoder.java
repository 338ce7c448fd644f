/*
 * Base audio decoder whose methods all return neutral defaults. Subclasses hide the static getName
 * and isSupport, which Registry reaches by reflection, and override decode and the instance
 * methods.
 */
package com.sc.lib.codec.audio;

/**
 * This class is  an audio decoder
 */
public   class AudioDecoder {
    
	public static float getVersion() {
		return 0;
	}
	public static String  getName() {
		return null;
	}
	public static boolean isSupport(int pt, String name) { return false; }	
	public String getDecoderName()  {	return null; }		
	public int  getRate() { return 0; }
	public byte[] decode(boolean new_frame, byte[] input, int offset, int len) { return null; }
	
	public int getAudioTagNumber() {
		return 0;
	}
    
	
}
