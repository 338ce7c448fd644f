/*
 * Holds a length and an index for one AAC access unit, with accessors and a toString that prints
 * both values.
 */
package com.sc.lib.codec.audio.aac;

public class AACAUHeader {
	private int aac_length;
	private int au_index;

	
	public int getAac_length() {
		return aac_length;
	}

	public void setAac_length(int aac_length) {
		this.aac_length = aac_length;
	}

	public int getAu_index() {
		return au_index;
	}

	public void setAu_index(int au_index) {
		this.au_index = au_index;
	}

	@Override
	public String toString() {
		return "AACAUHeader [aac_length=" + aac_length + ", au_index="
				+ au_index + "]";
	}



}
