/*
 * Turns packetized Motion-JPEG fragments into Bitmaps. decode strips each fragment's 8-byte header
 * and any restart or quantization-table headers. It puts a JPEG header, built once and cached in
 * m_hdr, in front of the first fragment of each frame. Payloads build up in m_baos until a call
 * with decode_only set decodes the frame and empties the buffer.
 */
package com.sc.lib.codec.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sc.lib.ExtendBAOS;
import com.sc.lib.ScLibs;

import java.lang.reflect.Field;

public class MJPEGDecoder extends VideoDecoder {
	private BitmapFactory.Options bfo = null;
	private byte[] m_hdr = null;
	private ExtendBAOS m_baos = new ExtendBAOS(32768);
	
	public MJPEGDecoder() {
		bfo = new BitmapFactory.Options();
		bfo.inDither = true;
		bfo.inTempStorage = new byte[16384];
		
		// inBitmap is looked up by reflection; older platforms lack the field
		try {
			Field f = bfo.getClass().getField("inBitmap");
			if (f != null) {
				f.set(bfo, Bitmap.createBitmap(640, 480, null));
			}
		} catch (Exception ex) {
		}
		
	}
	public static boolean isSupport(int codec_id, String extra) {
		return 0x1a == codec_id;
	}
	public static String getName() {
		return "Motion-JPEG";
	}
	public static float getVersion() {
		return 1.0f;
	}
	@Override
	public Bitmap decode(boolean decode_only, byte[] video_data, int offset, int buffer_length) {	
		int dri = 0;
		Bitmap bm = null;
		byte[] qtable = null;
		
		int begin_idx = 8;
		// Rejects input shorter than the 8-byte fixed header, or a range that runs past the array;
		// subtracting keeps offset plus length from overflowing.
		if (video_data == null || offset < 0 || buffer_length < begin_idx || offset > video_data.length - buffer_length) {
			return null;
		}
		// dri?
		if (video_data[offset + 4] > 63) {
			if (begin_idx + 4 > buffer_length) {
				return null;
			}
			if (m_hdr == null) {
				dri = ScLibs.toInteger(video_data, offset + begin_idx, 2, true);
			}
			begin_idx += 4;
		}
		// qtable?
		if (video_data[offset + 5] < 0) {
			int qtable_size = ScLibs.toInteger(video_data, offset + 1, 3, true);
			if (qtable_size == 0) {
				int idx_qtable = begin_idx + 2;
				if (idx_qtable + 2 > buffer_length) {
					return null;
				}
				int qtable_len = ScLibs.toInteger(video_data, offset+ idx_qtable, 2, true);
				if (qtable_len < 0 || qtable_len > buffer_length - idx_qtable - 2) {
					return null;
				}
				if (m_hdr == null) {
					qtable = new byte[qtable_len];
					System.arraycopy(video_data, offset + idx_qtable + 2, qtable, 0, qtable_len);
				}
				begin_idx += (qtable_len + 4);
			}
		}
		
		// generate jpeg header
		if (m_baos.size() <= 0) {
			if (m_hdr == null) {				
				m_hdr = JPEGHeader.genJPEGHeader(video_data[offset+4] & 0xff, video_data[offset + 5] & 0xff, video_data[offset + 6] & 0xff, video_data[offset + 7] & 0xff, dri, qtable);
			}
			m_baos.write(m_hdr, 0, m_hdr.length);
		}
		
		m_baos.write(video_data, offset + begin_idx, buffer_length - begin_idx);
		
		if (decode_only) {
			try {				
				bm = BitmapFactory.decodeByteArray(m_baos.toByteArray(false), 0, m_baos.size(), bfo);
			} finally {
				m_baos.reset();
			}
		}
		
		return bm;
	}	
	@Override
	public int getVideoTagNumber() {
		return 0;
	}
	@Override
	public String getVedioDecoderType() {
		return "MJPEG";
	}
}
