package com.sc.lib.codec.audio.g711;

import java.io.ByteArrayOutputStream;

/**
 * ITU-T G.711 A-law and u-law companding (the classic Sun reference conversions) shared by
 * G711aLaw and G711uLaw. Linear samples are 16-bit two's complement.
 */
public abstract class G711 {
	private static final int SIGN_BIT = 0x80;
	private static final int QUANT_MASK = 0x0F;
	private static final int SEG_SHIFT = 4;
	private static final int SEG_MASK = 0x70;
	private static final int BIAS = 0x84;
	private static final int CLIP = 8159;
	private static final int[] seg_aend = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};
	private static final int[] seg_uend = {0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF};

	protected ByteArrayOutputStream m_baos = new ByteArrayOutputStream();

	public abstract byte[] encode(byte[] data, int offset, int length);
	public abstract byte[] decode(byte[] data, int offset, int length);
	public abstract String getName();

	private static int search(int val, int[] table) {
		for (int i = 0; i < table.length; i++) {
			if (val <= table[i]) {
				return i;
			}
		}
		return table.length;
	}

	/**
	 * One 16-bit sample to its A-law code (even bits inverted, as sent).
	 */
	public static int linear2alaw(int pcm_val) {
		int mask;
		pcm_val = pcm_val >> 3;
		if (pcm_val >= 0) {
			mask = 0xD5;
		} else {
			mask = 0x55;
			pcm_val = -pcm_val - 1;
		}
		int seg = search(pcm_val, seg_aend);
		if (seg >= 8) {
			return (0x7F ^ mask);
		}
		int aval = seg << SEG_SHIFT;
		if (seg < 2) {
			aval |= (pcm_val >> 1) & QUANT_MASK;
		} else {
			aval |= (pcm_val >> seg) & QUANT_MASK;
		}
		return (aval ^ mask);
	}

	/**
	 * One A-law code to its 16-bit sample: 0xD5 gives 8, 0x2A gives -32256.
	 */
	public static int alaw2linear(byte a_val) {
		int a = (a_val & 0xff) ^ 0x55;
		int t = (a & QUANT_MASK) << 4;
		int seg = (a & SEG_MASK) >> SEG_SHIFT;
		switch (seg) {
		case 0:
			t += 8;
			break;
		case 1:
			t += 0x108;
			break;
		default:
			t += 0x108;
			t <<= seg - 1;
		}
		return ((a & SIGN_BIT) != 0) ? t : -t;
	}

	/**
	 * One 16-bit sample to its u-law code (all bits inverted, as sent).
	 */
	public static int linear2ulaw(int pcm_val) {
		int mask;
		pcm_val = pcm_val >> 2;
		if (pcm_val < 0) {
			pcm_val = -pcm_val;
			mask = 0x7F;
		} else {
			mask = 0xFF;
		}
		if (pcm_val > CLIP) {
			pcm_val = CLIP;
		}
		pcm_val += (BIAS >> 2);
		int seg = search(pcm_val, seg_uend);
		if (seg >= 8) {
			return (0x7F ^ mask);
		}
		int uval = (seg << 4) | ((pcm_val >> (seg + 1)) & QUANT_MASK);
		return (uval ^ mask);
	}

	/**
	 * One u-law code to its 16-bit sample: 0xFF gives 0, 0x00 gives -32124, 0x80 gives 32124.
	 */
	public static int ulaw2linear(byte u_val) {
		int u = ~u_val & 0xff;
		int t = ((u & QUANT_MASK) << 3) + BIAS;
		t <<= (u & SEG_MASK) >> SEG_SHIFT;
		return ((u & SIGN_BIT) != 0) ? (BIAS - t) : (t - BIAS);
	}
}
