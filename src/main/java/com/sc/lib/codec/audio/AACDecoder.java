/*
 * Splits incoming audio payloads into AAC frames and decodes them to PCM on a separate thread.
 * decode reads a 16-bit, a 13-bit and a 3-bit field at the start of the payload and uses the
 * 13-bit value as the frame length. It copies that many following bytes into an AACBean, queues
 * it, and always returns null. The run loop, started by the no-arg constructor, takes frames in
 * order, decodes them with the JAAD Decoder and hands the PCM to the PlayerIF given to setM_pif.
 * Both sides share the instance monitor: addAACRawData notifies, run waits while the queue is
 * empty, and stop ends the loop.
 */
package com.sc.lib.codec.audio;

import com.sc.lib.ExtendBAOS;
import com.sc.lib.ScLibs;
import com.sc.lib.Utils;
import com.sc.lib.codec.audio.aac.AACBean;
import com.sc.lib.codec.audio.aac.AACConfig;
import com.sc.lib.proto.rtsp.ProtoRTSP;
import com.meldelia.sc.svlib.liveview.bean.SVAudioData;
import com.meldelia.sc.svlib.liveview.intf.PlayerIF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import net.sourceforge.jaad.aac.AACException;
import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.aac.SampleBuffer;

/**
 * Aacdecoder includes two thread
 * put function and run function.
 * put function puts audio rawdata to a vector
 * and the run function gets audio rawdata from the vector
 * and decodes the rawdata
 */
public class AACDecoder extends AudioDecoder implements Runnable {

    /**
     * Static, so it is shared by all instances and holds the value from the latest isSupport match
     * or int constructor.
     */
    static int m_pt = -1;       // it is altered when checking isSupport
    /**
     * The instance created by the latest successful isSupport; a new match stops it before
     * replacing it.
     */
    static AACDecoder aacDecoder = null;

    private PlayerIF m_pif = null;
    //control the loop of run function
    boolean stopThread = false;
    //store  audio rawdata ready to decode
    private Vector<AACBean> aac_vector = new Vector<AACBean>();
    //control the speed of  accepting audio rawdata in thread put
    static int numAAC_storage_max = 15;
    private AACConfig   config;
    private byte[]      decoderSpecificInfo = new byte[2];
    private Decoder        dec = null;
    private ProtoRTSP   rtsph = null;
    int i = 0;
    private ExtendBAOS      aac_buf_stream = new ExtendBAOS();
    /**
     * Bit position in the current input array, set by decode and advanced by every nextBits call,
     * so consecutive calls read consecutive fields.
     */
    private int currentOperatedOffset = 0;

    public AACConfig getConfig() {
        return config;
    }

    public void setConfig(AACConfig config) {
        this.config = config;
    }
    
    /**
     * Initialing AAC decoder
     */
    public AACDecoder() {

        // This fixed two-byte configuration is given to the decoder once, so every frame is
        // decoded with the same settings whatever the stream announces.
        decoderSpecificInfo[0] = 0x15;//0001 0101
        decoderSpecificInfo[1] = -120;//1000 1000
        try {
            dec = new Decoder(decoderSpecificInfo);
        } catch (AACException e) {
            e.printStackTrace();
        }

        //The rawdata decoding thread
        (new Thread(this)).start();
    }
    /**
     * @param PT the payload type of audio stream
     */
    public AACDecoder(int PT) {

        // Only sets the shared static m_pt; this constructor neither builds a Decoder nor starts a
        // thread.
        m_pt = PT;

    }

    public PlayerIF getM_pif() {
        return m_pif;
    }

    public void setM_pif(PlayerIF m_pif) {
        this.m_pif = m_pif;
    }

    public int  getRate() { return 8000; }

    /**
     * @see AudioDecoder#decode(boolean , byte[] , int , int )
     */
    public byte[] decode(boolean new_frame, byte[] input, int offset, int len)
    {
    	//<pre>
	    //    aac_syncword                12
	    //    id                           1
	    //    layer                        2
	    //    protection_absent            1
	    //    profile                      2
	    //    sampling_frequency_index     4
	    //    private_bit                  1
	    //    channel_configuration        3
	    //    original/copy                1
	    //    home                         1
	    //    /***adts_variable_header***/
	    //    copyright_identification_bit 1
	    //    copyright_identification_start  1
	    //    aac_frame_length                13
	    //    adts_buffer_fullness            11
	    //    number_of_raw_data_blockes_in_frame 2
	    //    /***adts_variable_header_end***/
	    //    /***adts_error_check***/
	    //    crc_check                           16
	    //    /***no_raw_data_blocks_in_frame == 0***/
	    //    //raw_data_block();
	    //    /***no_raw_data_blocks_in_frame == 0***/
	    //    /***if(protection_absent == 0 )***/
	    //    crc_check                           16
	    //    //raw_data_block();
	    //    //crc_check          16
	    //    /***endif***/
	    //    /***adts_error_check_end***/
    	//</pre>
        currentOperatedOffset = offset * 8;
        // The first 16 bits are read only to move the position past them; the value is not used
        // afterwards.
        short aac_syncword = (short)nextBits(input, currentOperatedOffset, 16, offset + len);
        int aac_frame_length = nextBits(input, currentOperatedOffset, 13, offset + len);
        int buf = nextBits(input, currentOperatedOffset, 3, offset + len);//jump no used 3 bits
        /***addTS***/
        byte[] ts= new byte[7];
        ts[0] = (byte)(255);
        ts[1] = (byte)(241);
        ts[2] = (byte)(108);
        ts[3] = (byte)(64);
        ts[6] = (byte)(252);
        int frame_len_tmp = aac_frame_length + 7;// MediaHead Length
        // After the 16 + 13 + 3 bits have been read, this is offset + 4, the byte where the frame
        // starts. For example, offset 12 gives 16.
        int len_used_tmp = currentOperatedOffset/8;
        ts[4] = (byte) ((frame_len_tmp >> 3) & 0xFF);//>>3:取出大概是13-3BIT,再下面有1BIT在byte2
        ts[5] = (byte) (((byte) (frame_len_tmp & 7) << 5) | 0x1F);
        /***addedTS***/
        byte[] aac_raw_data = null;

        // Drops the payload when the declared frame length needs more bytes than remain after the
        // 4-byte header. For example, offset 0, len 100 and length 120 gives 120 > 96, so the
        // payload is dropped.
        if (len_used_tmp < 0 || offset + len > input.length
                || aac_frame_length > offset + len - len_used_tmp) {
            return null;
        }
	    
	    aac_buf_stream.reset();
	    // Copies exactly aac_frame_length bytes after the header; any extra bytes in the payload
	    // are ignored. The stream is reused and reset on each call.
	    aac_buf_stream.write(input, len_used_tmp, aac_frame_length);
	    aac_raw_data = aac_buf_stream.toByteArray();
	    addAACRawData(aac_raw_data);

        return null;
    }

    public String getDecoderName() { return getName(); }


    /**
     *A producer function in producer and consumer model
     *
     * @param aac_rawdata the rawdata of aac format audio stream
     */
    private synchronized void addAACRawData(byte[] aac_rawdata)
    {
        AACBean aac = new AACBean();
        aac.setAac_raw_data(aac_rawdata);
        aac_vector.add(aac);
        this.notify();
    }

    public static String getName() {
        return "AAC";
    }

    public static boolean isSupport(int pt, String codec) {
        /**
         *   97 mpeg4-generic/8000/1
         */

        if( pt == 97 && codec.indexOf("mpeg4-generic") >=0){
        	// Any earlier shared decoder is stopped so that its thread ends before a new one, with
        	// its own thread, replaces it.
        	m_pt = pt;
        	if (aacDecoder != null) aacDecoder.stop();
        	aacDecoder = new AACDecoder();
        	return true;
        }

        return false;
    }

    private void saveToFile(ByteArrayOutputStream baos, File toFile)
    {
        byte[] fileByte = baos.toByteArray();
        saveToFile(fileByte, toFile);
    }
    private void saveToFile(byte[] fileByte, File toFile)
    {
        try{
            FileOutputStream fos = new FileOutputStream(toFile);
            fos.write(fileByte);
            fos.flush();
            fos.close();
        }catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException ex){
            ex.printStackTrace();
        }
    }
    /**
     * Reads readlen bits most-significant first, starting at bit offsetInbit. buflen is the end
     * index of the data, not its length. Out-of-range requests, meaning readlen outside 1..32 or
     * beyond buflen*8 bits, return 0 without moving the position. Example: for bytes 0xAB 0xCD,
     * offset 4 and readlen 8, the first byte shifted left by 4 gives 0xB0. That yields bits 1011,
     * then the next byte gives 1100, so the result is 0xBC.
     */
    private int nextBits(byte[] buf, int offsetInbit, int readlen, int buflen)
    {
        int ret = 0;
        int bufInbits = buflen<<3;

        if(readlen == 0 || readlen < 0 || readlen > 32
                || offsetInbit > bufInbits || (offsetInbit+readlen) > bufInbits)
        {
            return ret;
        }
        byte nextbyte = 0;
        // 0~7
        int offsetInbyte = offsetInbit>>3;

        // 取offset在byte中的位置
        int offsetInbitInbyte =  (offsetInbit % 8);
        nextbyte = (byte) (buf[offsetInbyte] << offsetInbitInbyte);

        int thebit = 0;
        int reminderbits = (8-offsetInbitInbyte);
        int i = 0;
        while(i < readlen)
        {
            // shift [i] to right
            ret = ret << 1;
            thebit = nextbyte&0x80; // 1000 0000
            if(thebit != 0)
            {
                // set '1'
                ret = ret| 0x01;
            }
            // next
            nextbyte =(byte) ( nextbyte<< 1);
            i++;
            reminderbits--;
            // if done 1 byte
            if(reminderbits == 0 && i < readlen)
            {
                offsetInbyte++;
                nextbyte = buf[offsetInbyte];
                reminderbits = 8;
            }
        }
        // Moves the shared position by the bits consumed, whatever position the caller passed in.
        currentOperatedOffset += readlen;
        return ret;
    }

    public synchronized void run() {
        while (!stopThread) {

            // wait releases the monitor so that addAACRawData or stop can enter. continue then
            // checks stopThread again before it looks at the queue.
            if (aac_vector.size() <= 0) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                continue;
            }

            // setRtspHander must have been called before the first frame arrives, because rtsph is
            // read here. While audio is disabled, every queued frame is discarded.
            if( !rtsph.getAudioEnable() ){
                aac_vector.removeAllElements();
                continue;
            }

            AACBean aac = aac_vector.remove(0);

            try {
               
                SampleBuffer fb = new SampleBuffer();
                byte[] aac_raw_data =  aac.getAac_raw_data();
                // A frame that fails to decode is printed and dropped, and the loop goes on with
                // the next frame.
                dec.decodeFrame(aac_raw_data, fb);

                byte[] pcmData =Utils.bytesReverseOrder(fb.getData()) ;

                SVAudioData data = new SVAudioData();
                data.setData(pcmData);
                data.setSize(pcmData.length);
                // stop clears m_pif, so frames decoded after stop are not delivered.
                if(m_pif != null)
                {
                    m_pif.putAudioData(data);
                }

            } catch (AACException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkAACAcceptable() {
        if( aac_vector.size() > numAAC_storage_max ){
            ScLibs.Out("drop frame due no space available...");
            return false;
        }
        return true;
    }


	@Override
	public int getAudioTagNumber() {
		return 7;   // AAC has tag number 7
	}
	
	public void setRtspHander(ProtoRTSP rtsph) {
		this.rtsph = rtsph;
	}
    
    /**
     * notify wakes run out of wait. run then sees stopThread and leaves its loop.
     */
    public synchronized void stop() {
    	stopThread = true;
    	m_pif = null;
    	this.notify();
    }
}
