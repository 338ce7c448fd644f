/*
 * Turns packed G.726 code words into 16-bit PCM. decode unpacks the bit stream; decodeCode
 * predicts each sample from the zero and pole predictors, rebuilds the quantised difference with
 * the current step size and adds it; update then adapts the step size, coefficients and history.
 * Because that state lives in the instance fields, one instance should see a single stream, in
 * order. The constructor only chooses the bit width and the three per-rate tables.
 */
package com.sc.lib.codec.audio.g726;

import java.io.ByteArrayOutputStream;

/**
 * ITU-T G.726 ADPCM decoder for 16, 24, 32 and 40 kbit/s (2, 3, 4 or 5 bits a sample at 8 kHz),
 * after the public Sun Microsystems reference (g72x.c, g721.c, g723_24.c, g723_40.c). The
 * adaptive state is kept from one decode call to the next, as the stream runs on.
 */
public class G726 {
	/**
	 * Used by quan to get the bit length of a magnitude, e.g. quan(5) is 3 and quan(0) is 0.
	 */
	private static final int[] power2 = {1, 2, 4, 8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400,
			0x800, 0x1000, 0x2000, 0x4000};

	// G.726-16
	private static final int[] dqlntab16 = {116, 365, 365, 116};
	/**
	 * Indexed directly by the code word: witab drives the step-size update and fitab the
	 * speed-control averages; each table has 2^m_bits entries, mirrored around the sign bit.
	 */
	private static final int[] witab16 = {-704, 14048, 14048, -704};
	private static final int[] fitab16 = {0, 0xE00, 0xE00, 0};
	// G.726-24
	private static final int[] dqlntab24 = {-2048, 135, 273, 373, 373, 273, 135, -2048};
	private static final int[] witab24 = {-128, 960, 4384, 18624, 18624, 4384, 960, -128};
	private static final int[] fitab24 = {0, 0x200, 0x400, 0xE00, 0xE00, 0x400, 0x200, 0};
	// G.726-32 (G.721)
	private static final int[] dqlntab32 = {-2048, 4, 135, 213, 273, 323, 373, 425, 425, 373, 323,
			273, 213, 135, 4, -2048};
	private static final int[] witab32 = {-384, 576, 1312, 2048, 3584, 6336, 11360, 35904, 35904,
			11360, 6336, 3584, 2048, 1312, 576, -384};
	private static final int[] fitab32 = {0, 0, 0, 0x200, 0x200, 0x200, 0x600, 0xE00, 0xE00, 0x600,
			0x200, 0x200, 0x200, 0, 0, 0};
	// G.726-40
	private static final int[] dqlntab40 = {-2048, -66, 28, 104, 169, 224, 274, 318, 358, 395, 429,
			459, 488, 514, 539, 566, 566, 539, 514, 488, 459, 429, 395, 358, 318, 274, 224, 169, 104,
			28, -66, -2048};
	private static final int[] witab40 = {448, 448, 768, 1248, 1280, 1312, 1856, 3200, 4512, 5728,
			7008, 8960, 11456, 14080, 16928, 22272, 22272, 16928, 14080, 11456, 8960, 7008, 5728, 4512,
			3200, 1856, 1312, 1280, 1248, 768, 448, 448};
	private static final int[] fitab40 = {0, 0, 0, 0, 0, 0x200, 0x200, 0x200, 0x200, 0x200, 0x400,
			0x600, 0x800, 0xA00, 0xC00, 0xC00, 0xC00, 0xC00, 0xA00, 0x800, 0x600, 0x400, 0x200, 0x200,
			0x200, 0x200, 0x200, 0, 0, 0, 0, 0};

	private int m_bits;
	private boolean m_msbFirst;
	private int[] m_dqlntab, m_witab, m_fitab;
	/**
	 * Reused on every call; decode resets it first, and toByteArray hands back a fresh array each
	 * time.
	 */
	private ByteArrayOutputStream m_baos = new ByteArrayOutputStream();

	// decoder state (struct g72x_state)
	private int yl = 34816, yu = 544, dms = 0, dml = 0, ap = 0, td = 0;
	/**
	 * a holds the two pole coefficients, b the six zero coefficients, and pk the signs of the last
	 * two dqsez values.
	 */
	private int[] a = new int[2], b = new int[6], pk = new int[2];
	/**
	 * These hold the last six quantised differences and the last two reconstructed samples in
	 * toFloat form; 32 is the value update stores for a zero magnitude.
	 */
	private int[] dq = {32, 32, 32, 32, 32, 32}, sr = {32, 32};

	/**
	 * @param rate 16, 24, 32 or 40 (kbit/s); any other value decodes as 32
	 * @param msbFirst false for RTP packing (RFC 3551: the first code word in the least significant
	 *            bits of an octet), true for the AAL2 / ITU order (first code word in the most
	 *            significant bits)
	 */
	public G726(int rate, boolean msbFirst) {
		m_msbFirst = msbFirst;
		switch (rate) {
		case 16:
			m_bits = 2; m_dqlntab = dqlntab16; m_witab = witab16; m_fitab = fitab16;
			break;
		case 24:
			m_bits = 3; m_dqlntab = dqlntab24; m_witab = witab24; m_fitab = fitab24;
			break;
		case 40:
			m_bits = 5; m_dqlntab = dqlntab40; m_witab = witab40; m_fitab = fitab40;
			break;
		default:
			m_bits = 4; m_dqlntab = dqlntab32; m_witab = witab32; m_fitab = fitab32;
			break;
		}
	}

	/**
	 * Decodes every whole code word in data[offset..offset+len) and returns 16-bit little-endian
	 * PCM, two bytes a code word.
	 */
	public byte[] decode(byte[] data, int offset, int len) {
		m_baos.reset();
		// acc and nacc are locals, so bits left over at the end of a call are dropped: one octet
		// at 3 bits yields two samples and loses 2 bits.
		int acc = 0, nacc = 0, mask = (1 << m_bits) - 1;
		for (int n = 0; n < len; n++) {
			int octet = data[offset + n] & 0xff;
			if (m_msbFirst) {
				acc = (acc << 8) | octet;
				nacc += 8;
				while (nacc >= m_bits) {
					nacc -= m_bits;
					// Code words come off the top: at 4 bits, octet 0xB4 gives 0xB, then 0x4.
					putSample(decodeCode((acc >> nacc) & mask));
				}
				// Clears the consumed bits so acc stays below 2^nacc before the next octet is
				// shifted in.
				acc &= (1 << nacc) - 1;
			} else {
				acc |= octet << nacc;
				nacc += 8;
				while (nacc >= m_bits) {
					// Code words come off the bottom: at 4 bits, octet 0xB4 gives 0x4, then 0xB.
					putSample(decodeCode(acc & mask));
					acc >>= m_bits;
					nacc -= m_bits;
				}
			}
		}
		return m_baos.toByteArray();
	}

	/**
	 * Low byte first, so the samples come out little-endian.
	 */
	private void putSample(int s) {
		m_baos.write(s & 0xff);
		m_baos.write((s >> 8) & 0xff);
	}

	/** One code word to one 16-bit sample. */
	private int decodeCode(int i) {
		int sezi = predictorZero();
		int sez = sezi >> 1;
		int sei = sezi + predictorPole();
		int se = sei >> 1;
		int y = stepSize();
		int signBit = 1 << (m_bits - 1);
		// The top bit of the code word is its sign; the whole code word indexes the per-rate
		// tables.
		int dqv = reconstruct((i & signBit) != 0, m_dqlntab[i], y);
		// reconstruct returns a negative difference as dqv - 0x8000, so its low 14 bits are the
		// magnitude to subtract from the estimate se.
		int srv = (dqv < 0) ? (se - (dqv & 0x3FFF)) : se + dqv;
		int dqsez = srv - se + sez;
		update(y, m_witab[i], m_fitab[i], dqv, srv, dqsez);
		// Shifting by 2 scales the 14-bit sample to the 16-bit range, and the short cast wraps the
		// result into it.
		return (short) (srv << 2);
	}

	private static int quan(int val, int[] table) {
		int i;
		for (i = 0; i < table.length; i++) {
			if (val < table[i]) {
				break;
			}
		}
		return i;
	}

	private static int fmult(int an, int srn) {
		// Negative coefficients use a 13-bit magnitude; a zero magnitude gets mantissa 32 below.
		int anmag = (an > 0) ? an : ((-an) & 0x1FFF);
		int anexp = quan(anmag, power2) - 6;
		int anmant = (anmag == 0) ? 32 : (anexp >= 0) ? anmag >> anexp : anmag << -anexp;
		// srn is in toFloat form, with the exponent in bits 6..9 and the mantissa in bits 0..5;
		// the sign of the product comes from the XOR of both signs.
		int wanexp = anexp + ((srn >> 6) & 0xF) - 13;
		int wanmant = (anmant * (srn & 077) + 0x30) >> 4;
		int retval = (wanexp >= 0) ? ((wanmant << wanexp) & 0x7FFF) : (wanmant >> -wanexp);
		return ((an ^ srn) < 0) ? -retval : retval;
	}

	private int predictorZero() {
		int sezi = fmult(b[0] >> 2, dq[0]);
		for (int i = 1; i < 6; i++) {
			sezi += fmult(b[i] >> 2, dq[i]);
		}
		return sezi;
	}

	private int predictorPole() {
		return fmult(a[1] >> 2, sr[1]) + fmult(a[0] >> 2, sr[0]);
	}

	private int stepSize() {
		// At ap of 256 or more, only the fast factor yu is used; below that, yu and the slow yl>>6
		// are blended by al = ap>>2, which is at most 63 here.
		if (ap >= 256) {
			return yu;
		}
		int y = yl >> 6;
		int dif = yu - y;
		int al = ap >> 2;
		if (dif > 0) {
			y += (dif * al) >> 6;
		} else if (dif < 0) {
			y += (dif * al + 0x3F) >> 6;
		}
		return y;
	}

	private static int reconstruct(boolean sign, int dqln, int y) {
		int dql = dqln + (y >> 2);
		// dqln is a log magnitude and y>>2 the log step; a negative sum stands for zero magnitude.
		if (dql < 0) {
			return sign ? -0x8000 : 0;
		}
		int dex = (dql >> 7) & 15;
		int dqt = 128 + (dql & 127);
		// dex is the exponent and dqt the mantissa with its leading bit restored.
		int dqv = (dqt << 7) >> (14 - dex);
		return sign ? (dqv - 0x8000) : dqv;
	}

	/** Float form (4-bit exponent, 6-bit mantissa) of a magnitude, negative values 0x400 below. */
	private static int toFloat(int mag, boolean negative) {
		// Example: mag 5 gives exp 3 and mantissa (5<<6)>>3 = 40, so f = 192 + 40 = 232.
		int exp = quan(mag, power2);
		int f = (exp << 6) + ((mag << 6) >> exp);
		return negative ? f - 0x400 : f;
	}

	private void update(int y, int wi, int fi, int dqv, int srv, int dqsez) {
		int pk0 = (dqsez < 0) ? 1 : 0;
		int mag = dqv & 0x7FFF;
		int ylint = yl >> 15;
		int ylfrac = (yl >> 10) & 0x1F;
		int thr1 = (32 + ylfrac) << ylint;
		int thr2 = (ylint > 9) ? 31 << 10 : thr1;
		int dqthr = (thr2 + (thr2 >> 1)) >> 1;
		// tr is set only when td is armed and the magnitude exceeds 3/4 of a threshold taken from
		// yl; it then zeroes every predictor coefficient.
		int tr = (td == 0 || mag <= dqthr) ? 0 : 1;

		// yu moves 1/32 of the way from y toward wi and is clamped to 544..5120; yl then tracks yu
		// with a 1/64 leak.
		yu = y + ((wi - y) >> 5);
		if (yu < 544) {
			yu = 544;
		} else if (yu > 5120) {
			yu = 5120;
		}
		yl += yu + ((-yl) >> 6);

		int a2p = 0;
		if (tr == 1) {
			a[0] = a[1] = 0;
			for (int cnt = 0; cnt < 6; cnt++) {
				b[cnt] = 0;
			}
		} else {
			// pks1 is 1 when the sign of dqsez differs from the previous one; a2p shifts by 0x80
			// according to sign agreement and is bounded at ±12288.
			int pks1 = pk0 ^ pk[0];
			a2p = a[1] - (a[1] >> 7);
			if (dqsez != 0) {
				int fa1 = (pks1 != 0) ? a[0] : -a[0];
				if (fa1 < -8191) {
					a2p -= 0x100;
				} else if (fa1 > 8191) {
					a2p += 0xFF;
				} else {
					a2p += fa1 >> 5;
				}
				if ((pk0 ^ pk[1]) != 0) {
					if (a2p <= -12160) {
						a2p = -12288;
					} else if (a2p >= 12416) {
						a2p = 12288;
					} else {
						a2p -= 0x80;
					}
				} else if (a2p <= -12416) {
					a2p = -12288;
				} else if (a2p >= 12160) {
					a2p = 12288;
				} else {
					a2p += 0x80;
				}
			}
			a[1] = a2p;

			a[0] -= a[0] >> 8;
			if (dqsez != 0) {
				a[0] += (pks1 == 0) ? 192 : -192;
			}
			// Keeps the magnitude of a[0] within 15360 - a2p.
			int a1ul = 15360 - a2p;
			if (a[0] < -a1ul) {
				a[0] = -a1ul;
			} else if (a[0] > a1ul) {
				a[0] = a1ul;
			}

			for (int cnt = 0; cnt < 6; cnt++) {
				// Each coefficient leaks 1/256 (1/512 at 40 kbit/s), then moves 128 in the
				// direction of sign agreement between dqv and the stored dq; the short cast wraps
				// the result to 16 bits.
				int v = b[cnt] - (b[cnt] >> ((m_bits == 5) ? 9 : 8));
				if (mag != 0) {
					v += ((dqv ^ dq[cnt]) >= 0) ? 128 : -128;
				}
				b[cnt] = (short) v;
			}
		}

		for (int cnt = 5; cnt > 0; cnt--) {
			dq[cnt] = dq[cnt - 1];
		}
		// A zero magnitude is stored as 0x20, or as 0xFC20 when negative; the short cast
		// sign-extends it.
		dq[0] = (mag == 0) ? ((dqv >= 0) ? 0x20 : (short) 0xFC20) : toFloat(mag, dqv < 0);

		sr[1] = sr[0];
		if (srv == 0) {
			sr[0] = 0x20;
		} else if (srv > 0) {
			sr[0] = toFloat(srv, false);
		} else if (srv > -32768) {
			sr[0] = toFloat(-srv, true);
		} else {
			sr[0] = (short) 0xFC20;
		}

		pk[1] = pk[0];
		pk[0] = pk0;

		if (tr == 1) {
			td = 0;
		} else {
			// td is armed once a2p drops below -11776, which enables the transition test on the
			// next sample.
			td = (a2p < -11776) ? 1 : 0;
		}

		// dms and dml are short- and long-term averages of fi. A large gap between them, a small
		// step (y < 1536) or td pushes ap toward 512, so one step from 0 gives 32; otherwise ap
		// decays toward 0.
		dms += (fi - dms) >> 5;
		dml += ((fi << 2) - dml) >> 7;
		if (tr == 1) {
			ap = 256;
		} else if (y < 1536 || td == 1 || Math.abs((dms << 2) - dml) >= (dml >> 3)) {
			ap += (0x200 - ap) >> 4;
		} else {
			ap += (-ap) >> 4;
		}
	}
}
