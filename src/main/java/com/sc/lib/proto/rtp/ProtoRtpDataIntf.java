package com.sc.lib.proto.rtp;

/**
 * Receiver of what ProtoRTP reads.
 */
public interface ProtoRtpDataIntf {
	/**
	 * One whole RTP packet at data[offset..offset+len), from the given interleaved channel (or the
	 * UDP port).
	 */
	public void recv(int ch, byte[] data, int offset, int len);
	/**
	 * The stream ended without close() being called.
	 */
	public void broken();
}
