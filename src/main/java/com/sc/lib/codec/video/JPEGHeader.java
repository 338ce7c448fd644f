package com.sc.lib.codec.video;

import java.io.ByteArrayOutputStream;

/**
 * Rebuilds the JPEG headers that RTP/JPEG leaves out (RFC 2435, appendices A and B): SOI, DQT,
 * DRI, SOF0, DHT with the standard Huffman tables, SOS. The scan data of the payloads follows.
 */
public class JPEGHeader {
	// Zig-zag position -> natural (row-major) position.
	private static final int[] ZIGZAG = {
		0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5,
		12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14, 21, 28,
		35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51,
		58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63};
	// ITU-T T.81 K.1 and K.2, natural order.
	private static final int[] LUMA_QUANTIZER = {
		16, 11, 10, 16, 24, 40, 51, 61,
		12, 12, 14, 19, 26, 58, 60, 55,
		14, 13, 16, 24, 40, 57, 69, 56,
		14, 17, 22, 29, 51, 87, 80, 62,
		18, 22, 37, 56, 68, 109, 103, 77,
		24, 35, 55, 64, 81, 104, 113, 92,
		49, 64, 78, 87, 103, 121, 120, 101,
		72, 92, 95, 98, 112, 100, 103, 99};
	private static final int[] CHROMA_QUANTIZER = {
		17, 18, 24, 47, 99, 99, 99, 99,
		18, 21, 26, 66, 99, 99, 99, 99,
		24, 26, 56, 99, 99, 99, 99, 99,
		47, 66, 99, 99, 99, 99, 99, 99,
		99, 99, 99, 99, 99, 99, 99, 99,
		99, 99, 99, 99, 99, 99, 99, 99,
		99, 99, 99, 99, 99, 99, 99, 99,
		99, 99, 99, 99, 99, 99, 99, 99};
	// ITU-T T.81 K.3 standard Huffman tables.
	private static final int[] LUM_DC_CODELENS = {0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
	private static final int[] LUM_DC_SYMBOLS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
	private static final int[] LUM_AC_CODELENS = {0, 2, 1, 3, 3, 2, 4, 3, 5, 5, 4, 4, 0, 0, 1, 0x7d};
	private static final int[] LUM_AC_SYMBOLS = {
		0x01, 0x02, 0x03, 0x00, 0x04, 0x11, 0x05, 0x12, 0x21, 0x31, 0x41, 0x06, 0x13, 0x51, 0x61, 0x07,
		0x22, 0x71, 0x14, 0x32, 0x81, 0x91, 0xa1, 0x08, 0x23, 0x42, 0xb1, 0xc1, 0x15, 0x52, 0xd1, 0xf0,
		0x24, 0x33, 0x62, 0x72, 0x82, 0x09, 0x0a, 0x16, 0x17, 0x18, 0x19, 0x1a, 0x25, 0x26, 0x27, 0x28,
		0x29, 0x2a, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49,
		0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69,
		0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89,
		0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6, 0xa7,
		0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3, 0xc4, 0xc5,
		0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda, 0xe1, 0xe2,
		0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
		0xf9, 0xfa};
	private static final int[] CHM_DC_CODELENS = {0, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0};
	private static final int[] CHM_DC_SYMBOLS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
	private static final int[] CHM_AC_CODELENS = {0, 2, 1, 2, 4, 4, 3, 4, 7, 5, 4, 4, 0, 1, 2, 0x77};
	private static final int[] CHM_AC_SYMBOLS = {
		0x00, 0x01, 0x02, 0x03, 0x11, 0x04, 0x05, 0x21, 0x31, 0x06, 0x12, 0x41, 0x51, 0x07, 0x61, 0x71,
		0x13, 0x22, 0x32, 0x81, 0x08, 0x14, 0x42, 0x91, 0xa1, 0xb1, 0xc1, 0x09, 0x23, 0x33, 0x52, 0xf0,
		0x15, 0x62, 0x72, 0xd1, 0x0a, 0x16, 0x24, 0x34, 0xe1, 0x25, 0xf1, 0x17, 0x18, 0x19, 0x1a, 0x26,
		0x27, 0x28, 0x29, 0x2a, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48,
		0x49, 0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68,
		0x69, 0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87,
		0x88, 0x89, 0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5,
		0xa6, 0xa7, 0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3,
		0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda,
		0xe2, 0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
		0xf9, 0xfa};

	/**
	 * @param type RTP/JPEG type: 0 (4:2:2) or 1 (4:2:0); 64 and 65 are the same with restart markers
	 * @param q RTP/JPEG Q: 1..99 scales the standard tables, 128..255 means qtables carries them
	 * @param w8 width in 8-pixel blocks
	 * @param h8 height in 8-pixel blocks
	 * @param dri restart interval, 0 for none
	 * @param qtables the in-band tables (luma, then chroma; zig-zag order) when q >= 128; with only
	 *            64 bytes both components use them
	 * @return the header bytes up to and including SOS
	 */
	public static byte[] genJPEGHeader(int type, int q, int w8, int h8, int dri, byte[] qtables) {
		byte[] lqt = new byte[64];
		byte[] cqt = new byte[64];
		if (q >= 128 && qtables != null && qtables.length >= 64) {
			System.arraycopy(qtables, 0, lqt, 0, 64);
			System.arraycopy(qtables, qtables.length >= 128 ? 64 : 0, cqt, 0, 64);
		} else {
			makeTables(q, lqt, cqt);
		}

		int w = w8 << 3;
		int h = h8 << 3;
		ByteArrayOutputStream p = new ByteArrayOutputStream(1024);
		put(p, 0xff, 0xd8); // SOI
		makeQuantHeader(p, lqt, 0);
		makeQuantHeader(p, cqt, 1);
		if (dri != 0) {
			put(p, 0xff, 0xdd, 0x00, 0x04, dri >> 8, dri); // DRI
		}
		put(p, 0xff, 0xc0, 0x00, 17, 8, h >> 8, h, w >> 8, w, 3); // SOF0, 3 components
		put(p, 0, ((type & 0x3f) == 0) ? 0x21 : 0x22, 0); // Y: h 2, v 1 (type 0) or 2; table 0
		put(p, 1, 0x11, 1);
		put(p, 2, 0x11, 1);
		makeHuffmanHeader(p, LUM_DC_CODELENS, LUM_DC_SYMBOLS, 0, 0);
		makeHuffmanHeader(p, LUM_AC_CODELENS, LUM_AC_SYMBOLS, 0, 1);
		makeHuffmanHeader(p, CHM_DC_CODELENS, CHM_DC_SYMBOLS, 1, 0);
		makeHuffmanHeader(p, CHM_AC_CODELENS, CHM_AC_SYMBOLS, 1, 1);
		put(p, 0xff, 0xda, 0x00, 12, 3); // SOS, 3 components
		put(p, 0, 0x00, 1, 0x11, 2, 0x11);
		put(p, 0, 63, 0); // spectral selection 0..63, no successive approximation
		return p.toByteArray();
	}

	/**
	 * RFC 2435 MakeTables: the standard tables scaled by the quality factor, in zig-zag order.
	 */
	private static void makeTables(int q, byte[] lqt, byte[] cqt) {
		int factor = q;
		if (q < 1) {
			factor = 1;
		}
		if (q > 99) {
			factor = 99;
		}
		int scale = (q < 50) ? 5000 / factor : 200 - factor * 2;
		for (int i = 0; i < 64; i++) {
			int lq = (LUMA_QUANTIZER[ZIGZAG[i]] * scale + 50) / 100;
			int cq = (CHROMA_QUANTIZER[ZIGZAG[i]] * scale + 50) / 100;
			lqt[i] = (byte) Math.max(1, Math.min(255, lq));
			cqt[i] = (byte) Math.max(1, Math.min(255, cq));
		}
	}

	private static void makeQuantHeader(ByteArrayOutputStream p, byte[] qt, int tableNo) {
		put(p, 0xff, 0xdb, 0, 67, tableNo); // DQT, 8-bit precision
		p.write(qt, 0, 64);
	}

	private static void makeHuffmanHeader(ByteArrayOutputStream p, int[] codelens, int[] symbols,
			int tableNo, int tableClass) {
		int len = 3 + codelens.length + symbols.length;
		put(p, 0xff, 0xc4, len >> 8, len, (tableClass << 4) | tableNo); // DHT
		put(p, codelens);
		put(p, symbols);
	}

	private static void put(ByteArrayOutputStream p, int... bytes) {
		for (int v : bytes) {
			p.write(v & 0xff);
		}
	}
}
