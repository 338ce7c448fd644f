/*
 * Converts between 16-bit PCM and one-byte u-law samples through the inherited G711 conversions.
 * It reuses the shared m_baos buffer, which each call resets.
 */
package com.sc.lib.codec.audio.g711;

public class G711uLaw extends G711{

	public byte[] encode(byte[] data, int offset, int length){
		m_baos.reset();
		
		// little-endian 16-bit PCM samples
		int size = length - length % 2;
		short sample;
		for(int i = 0; i < size; i+=2)
		{
			sample = (short) ((data[offset + i] & 0xff) + ((data[offset + i + 1] << 8) & 0xff00));
			m_baos.write((short) linear2ulaw(sample));
		}
		return m_baos.toByteArray();
	}

	public byte[] decode(byte[] data, int offset, int length){
		
		m_baos.reset();
		
		for(int i = 0; i < length; i++)
		{
			short sample = (short) ulaw2linear(data[offset + i]);
			// Each u-law byte expands to two output bytes, low byte first.
			m_baos.write(sample & 0x00FF);
			m_baos.write(((sample & 0xFF00) >> 8));
		}
		return m_baos.toByteArray();
	}

 
	@Override
	public String getName() {
		return "G711 uLaw";
	}
	
}
