/*
 * Buffers G726 payload bytes and decodes them with a G726 codec once a frame is complete. The
 * codec, the bit width and the payload type are static, so every instance shares them. isSupport
 * picks the bit width from the G726-16/24/32/40 name in fmtp and builds the codec. decode falls
 * back to a 4-bit default when no codec exists.
 */
package com.sc.lib.codec.audio;

import com.sc.lib.ScLibs;
import com.sc.lib.codec.audio.g726.G726;

import java.io.ByteArrayOutputStream;

public class G726Decoder  extends AudioDecoder {

	static int m_pt = -1;  
	static G726 m_audio_decoder = null;
 
	static int m_bit_per_sample = 0;
	static int m_sample_size = 0;
	
	ByteArrayOutputStream m_baos = new ByteArrayOutputStream();
	int    m_baos_size = 0;

	public G726Decoder() {}

	public G726Decoder(int pt) {
		m_pt = pt;
		m_bit_per_sample = 4;
		m_sample_size = m_bit_per_sample*8;
		m_audio_decoder = new G726(m_sample_size, false);
	}
	
	public static String  getName() { return "G726"; }
	public static float getVersion() { return 1.0f; }
	public static boolean isSupport(int pt, String fmtp ) {
		
		// These are reset first, so an fmtp with no match leaves them at 0 and returns false; the
		// existing codec and m_pt stay untouched.
		m_bit_per_sample = 0;
		m_sample_size = 0;
		
		// The names are checked in order and the first match wins. m_sample_size is eight times
		// the width; for example, G726-24 gives 3*8 = 24, which is passed to G726.
		if( fmtp.contains(new String("G726-16"))) {
			m_bit_per_sample = 2;
			m_sample_size = m_bit_per_sample*8;
            ScLibs.Out("G726Decoder: G726-16");
		} else if( fmtp.contains(new String("G726-24"))) {
			m_bit_per_sample = 3;
			m_sample_size = m_bit_per_sample*8;	
            ScLibs.Out("G726Decoder: G726-24");
		} else if( fmtp.contains(new String("G726-32"))) {
			m_bit_per_sample = 4;
			m_sample_size = m_bit_per_sample*8;
            ScLibs.Out("G726Decoder: G726-32");
		} else if( fmtp.contains(new String("G726-40"))) {
			m_bit_per_sample = 5;
			m_sample_size = m_bit_per_sample*8;
            ScLibs.Out("G726Decoder: G726-40");
		}

		if( m_bit_per_sample != 0 ) {
			m_pt = pt;
            m_audio_decoder = new G726(m_sample_size, false);
            return true;			
		}		
        return false;
    }
	
    public int getRate() { return 8000; }
    
    /**
     * Sets the same state as a G726-32 match, with payload type 96.
     */
    public boolean createDefaultG726Decoder() {
            m_audio_decoder = null;
            m_pt = 96;
            m_bit_per_sample = 4;
            m_sample_size = m_bit_per_sample * 8;
            m_audio_decoder = new G726(m_sample_size, false);
            return (m_audio_decoder != null);
    }

    /**
     *  buffers the input and decodes it with the G726 decoder once a frame is complete
     *  @see G726#decode( byte[] ,int ,int)
     */
	public byte[] decode(boolean new_frame, byte[] input, int offset, int len) 
	{
		byte[] ret = null;
		if (m_audio_decoder != null || createDefaultG726Decoder())
		{
			m_baos.write(input, offset, len);
			m_baos_size += len;
			// Bytes build up across calls until new_frame is true. Then the whole buffer is
			// decoded in one call and cleared, and every call before that returns null.
			if (new_frame) 
			{
				ret = m_audio_decoder.decode(m_baos.toByteArray(), 0, m_baos_size);
				m_baos.reset();
				m_baos_size = 0;
			}
		}
		
		return ret;
	}
	
	public String  getDecoderName() 
	{ return "G726"; }
	@Override
	public int getAudioTagNumber() {
		return 2;   // G726 has tag number 2
	}
}
