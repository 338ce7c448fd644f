package com.sc.lib.codec.audio;

import com.sc.lib.codec.audio.g711.G711;
import com.sc.lib.codec.audio.g711.G711aLaw;
import com.sc.lib.codec.audio.g711.G711uLaw;

import java.io.ByteArrayOutputStream;

/**
 * The G711Decoder class is a subclass of
 * AudioDecoder used for decoding A-Law or
 * U-Law audio streams
 */

public class G711Decoder  extends AudioDecoder {
	
    /**
     * m_pt stays -1 until setPT is called. Until then decode only buffers its input.
     */
    int m_pt = -1;
    G711  m_audio_decoder = null;
    int g711Type = 0;   // 0 for G711 A, and 1 for G711 U.

    ByteArrayOutputStream m_baos = new ByteArrayOutputStream();
    int    m_baos_size = 0;

    public static String  getName() { return "G711"; }
    public static float getVersion() { return 1.0f; }
    /**
     * fmtp is ignored. This method does not call setPT, so instances created by Registry need
     * setPT(0) or setPT(8) before they decode.
     */
    public static boolean isSupport(int pt, String fmtp ) {
       return (pt == 0 ||  pt == 8);
    }
    public int  getRate() { return 8000; }

    /**
     * Only 0 (u-law) and 8 (A-law) are recognised. Any other value leaves the decoder and tag
     * unchanged.
     */
    public void setPT(int pt) {
        m_pt = pt;
        System.out.println("audio type pt = " + pt);

        if (pt == 0) {
	        g711Type = 1;
            m_audio_decoder = new G711uLaw();
        } else if (pt == 8) {
            g711Type = 0;
            m_audio_decoder = new G711aLaw();
        }
    }

    /**calling Alaw decoder or Ulaw decoder
     * to process the input data
     *  @see G711#decode( byte[] ,int ,int)
     */
    public byte[] decode(boolean new_frame, byte[] input, int offset, int len)
    {
        m_baos.write(input, offset, len);
        m_baos_size+=len;
        byte[] ret = null;
        
        if( m_pt ==0 ) {    //Ulaw
            G711uLaw uLaw = (G711uLaw)m_audio_decoder;
            if( uLaw != null) {
                ret =  uLaw.decode(m_baos.toByteArray(), 0 , m_baos_size);
                m_baos.reset();
                m_baos_size = 0;
            }
        } else if( m_pt == 8) {        //Alaw
            G711aLaw aLaw = (G711aLaw)m_audio_decoder;
            if( aLaw != null ) {
                ret =  aLaw.decode(m_baos.toByteArray(), 0 , m_baos_size);
                m_baos.reset();
                m_baos_size = 0;
            }            
        }

        return ret;
    }

    /**
     * setPT must have selected a decoder first, or m_audio_decoder is still null here.
     */
    public String  getDecoderName() { return m_audio_decoder.getName(); }


	@Override
	public int getAudioTagNumber() {
		return g711Type;
	}
}
