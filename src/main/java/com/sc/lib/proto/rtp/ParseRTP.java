/*
 * Decodes one RTP packet held in a caller's byte array: the fixed header, the CSRC list, the
 * header extension and the padding. It keeps the array and the computed positions for the getters.
 * setRawData must be called first, and the getters then describe that packet until the next call.
 */
package com.sc.lib.proto.rtp;

import com.sc.lib.ScLibs;

public class ParseRTP {
	private byte[]		m_data	= null;
	private int			m_off	= 0;
	private int			m_len	= 0;
	private int			m_plen	= 0;
	private int			m_base	= 0;
	
	private int		m_V		= 0;
	private boolean		m_P		= false;
	private boolean		m_X		= false;
	private int		m_CC	= 0;
	private boolean		m_M		= false;
	private int		m_PT	= 0;
	private int	m_SN	= 0;
	private long	m_TS	= 0;
	private long	m_SSRC	= 0;
	private long[]	m_CSRC	= null;
	
	private void reset() {
		m_data = null;
		m_off = 0;
		m_len = 0;
		
		m_V = 0;
		m_P = false;
		m_X = false;
		m_CC = 0;
		m_M = false;
		m_PT = 0;
		m_SN = 0;
		m_TS = 0;
		m_SSRC = 0;
		m_CSRC = null;
	}
	
	/**
	 * A null array, a negative offset or a length of 12 bytes or less clears the parsed state
	 * instead. The array reference is kept, so its contents must stay unchanged while the getters
	 * are used.
	 */
	public void setRawData(byte[] d, int off, int len) {
		if (null == d || off < 0 || len <= 12) {
			reset();
			return;
		}
		
		m_data = d;
		m_base = off;
		
		/*  0               1               2               3
		 *  0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7
		 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
		 *|V=2|P|X| CC    |M| PT          | sequence number               |
		 *+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
		 *| timestamp                                                     |
		 *+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
		 *| synchronization source (SSRC) identifier                      |
		 *+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
		 *| contributing source (CSRC) identifiers                        |
		 *| ....                                                    		|
		 *+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
		 * */
		// version  & p & x & cc
		m_V = ((d[off + 0] & 0xC0) >> 6);
		m_P = (d[off + 0] & 0x20) != 0;
		m_X = (d[off + 0] & 0x10) != 0;
		m_CC = (d[off + 0] & 0x0F);
		// marker & pt
		m_M = (d[off + 1] & 0x80) != 0;
		m_PT = (d[off + 1] & 0x7F);
		// seq num
		m_SN	= (short)ScLibs.toInteger(d, off + 2, 2, true);
		// time stamp
		m_TS	= ScLibs.toInteger(d, off + 4, 4, true);
		// ssrc
		m_SSRC	= ScLibs.toInteger(d, off + 8, 4, true);
		// csrc
		m_off	= 12 + m_CC * 4;
		if (m_CC > 0) {
			m_CSRC	= new long[m_CC];
			for (int i = 0; i < m_CC; i++) {
				m_CSRC[i] = ScLibs.toInteger(d, off + 12 + (i * 4), 4, true);
			}
		}
		if (m_X) {
			// The extension has a four-byte header whose second half gives its length in 32-bit
			// words. For example, CC 2 gives 12 + 8 = 20, and an extension length of 3 then gives
			// 20 + 4 + 12 = 36.
			m_off += 4 + (int)ScLibs.toInteger(d, off + m_off + 2, 2, true) * 4;
		}
		
		m_len = len - m_off;
		if (m_P) {
			// The last byte counts the padding bytes, itself included, and that many bytes are
			// taken off the payload length.
			m_plen = this.m_data[off + len - 1] & 0xFF;
			m_len -= m_plen;
		}
	}
	
	/**
	 * The offset is relative to the offset passed to setRawData.
	 */
	public int getDataOffset() {
		return m_off;
	}
	
	public int getDataLength() {
		return m_len;
	}
	
	/**
	 * Returns the padding bytes without the final count byte, or null when there is no padding; a
	 * count of 1 gives an empty array.
	 */
	public byte[] getPaddingData() {
		byte[] data = null;
		
		if(m_P && m_plen > 0) {
			data = new byte[m_plen - 1];
			System.arraycopy(m_data, m_base + m_off + m_len, data, 0, m_plen - 1);
		}
		
		return data;
	}
	
	public byte getV() {
		return (byte)m_V;
	}
	
	public boolean getP() {
		return m_P;
	}
	
	public boolean getX() {
		return m_X;
	}

	public byte getCC() {
		return (byte)m_CC;
	}
	
	public boolean getM() {
		return m_M;
	}
	
	public byte getPT() {
		return (byte)m_PT;
	}
	
	public short getSN() {
		return (short)m_SN;
	}
	
	public long getTS() {
		return m_TS;
	}
	
	public long getSSRC() {
		return m_SSRC;
	}
	
	/**
	 * Returns the internal array itself, not a copy.
	 */
	public long[] getCSRC() {
		return m_CSRC;
	}
}
