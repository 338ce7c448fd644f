package com.sc.lib.codec.video;

import android.graphics.Bitmap;

import org.jcodec.codecs.h264.io.model.Frame;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.Yuv420jToRgb;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The H.264 decoder behind H264NalDecoder. The first commit called a native ffmpeg build here
 * (initJni, decodeDataJni, releaseJni); this does the decoding in Java with org.jcodec.
 * <p>
 * It is fed one Annex-B NAL unit a call (start code, then the unit): parameter sets are kept,
 * slices are collected into access units, and an access unit is decoded into the caller's bitmap
 * when the first slice of the next picture (first_mb_in_slice 0) arrives.
 */
public class H264Decoder {
	private org.jcodec.codecs.h264.H264Decoder m_decoder = null;
	private List<ByteBuffer> m_slices = new ArrayList<ByteBuffer>();
	private byte[][] m_yuv = null;
	private int[] m_argb = null;
	private byte[] m_rgb = new byte[3];

	/**
	 * Prepares a decoder for pictures of width x height (luma samples). Returns 0.
	 */
	public int initJni(int width, int height) {
		m_decoder = new org.jcodec.codecs.h264.H264Decoder();
		m_slices.clear();
		int w = (width + 15) & ~15;
		int h = (height + 15) & ~15;
		m_yuv = Picture.create(w, h, ColorSpace.YUV420J).getData();
		m_argb = new int[width * height];
		return 0;
	}

	public int releaseJni() {
		m_decoder = null;
		m_slices.clear();
		m_yuv = null;
		m_argb = null;
		return 0;
	}

	/**
	 * Takes the NAL unit in data[0..size). Returns 1 when a picture was written into bmp (its
	 * top-left width x height pixels), 0 when none was due, -1 on a decoding error.
	 */
	public int decodeDataJni(Bitmap bmp, byte[] data, int size, int width, int height) {
		if (m_decoder == null || data == null) {
			return -1;
		}
		int start = 0;
		while (start + 2 < size && data[start] == 0) {
			start++;
		}
		if (start < 2 || start + 1 >= size || data[start] != 1) {
			return -1;
		}
		start++;
		ByteBuffer nal = ByteBuffer.wrap(data.clone(), start, size - start).slice();
		int type = data[start] & 0x1f;
		try {
			switch (type) {
			case 7:
				// the parameter set readers take the unit without its header byte
				m_decoder.addSps(Collections.singletonList(payload(nal)));
				return 0;
			case 8:
				m_decoder.addPps(Collections.singletonList(payload(nal)));
				return 0;
			case 1:
			case 5:
				int ret = 0;
				// first_mb_in_slice is ue(v): 0 is the single bit 1
				if ((data[start + 1] & 0x80) != 0 && !m_slices.isEmpty()) {
					ret = decodeAccessUnit(bmp, width, height);
				}
				m_slices.add(nal);
				return ret;
			default:
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			m_slices.clear();
			return -1;
		}
	}

	private static ByteBuffer payload(ByteBuffer nal) {
		ByteBuffer b = nal.duplicate();
		b.position(1);
		return b.slice();
	}

	private int decodeAccessUnit(Bitmap bmp, int width, int height) {
		Frame frame = m_decoder.decodeFrameFromNals(m_slices, m_yuv);
		m_slices = new ArrayList<ByteBuffer>();
		if (frame == null || bmp == null) {
			return 0;
		}
		int w = Math.min(width, Math.min(frame.getWidth(), bmp.getWidth()));
		int h = Math.min(height, Math.min(frame.getHeight(), bmp.getHeight()));
		byte[] y = frame.getPlaneData(0), u = frame.getPlaneData(1), v = frame.getPlaneData(2);
		int stride = frame.getPlaneWidth(0), cstride = frame.getPlaneWidth(1);
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				int c = (j >> 1) * cstride + (i >> 1);
				Yuv420jToRgb.YUVJtoRGB(y[j * stride + i], u[c], v[c], m_rgb, 0);
				m_argb[j * w + i] = 0xff000000 | ((m_rgb[0] + 128) << 16) | ((m_rgb[1] + 128) << 8) | (m_rgb[2] + 128);
			}
		}
		bmp.setPixels(m_argb, 0, w, 0, 0, w, h);
		return 1;
	}
}
