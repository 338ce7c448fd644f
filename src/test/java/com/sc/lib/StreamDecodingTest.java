/*
 * Feeds hand-made input to the stream-handling pieces: SDP parsing and Registry's decoder choice,
 * RTP header parsing, G.711 and G.726 decoding, and JPEG header generation. Decoded audio is
 * 16-bit little-endian PCM, which pcm builds for exact comparison.
 */
package com.sc.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sc.lib.codec.Registry;
import com.sc.lib.codec.audio.G711Decoder;
import com.sc.lib.codec.audio.G726Decoder;
import com.sc.lib.codec.video.H264NalDecoder;
import com.sc.lib.codec.video.JPEGHeader;
import com.sc.lib.codec.video.MJPEGDecoder;
import com.sc.lib.proto.rtp.ParseRTP;
import com.sc.lib.proto.sdp.ParseSDP;
import com.sc.lib.proto.sdp.SdpMdesc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules a live stream rests on: SDP and decoder choice, the RTP header, G.711 and G.726
 * decoding, the RFC 2435 JPEG header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StreamDecodingTest {

	@Test
	public void sdpPicksTheDecoders() throws Exception {
		Class.forName("com.meldelia.sc.svlib.liveview.Liveview"); // registers the decoders
		ParseSDP sdp = new ParseSDP();
		assertTrue(sdp.parse("v=0\r\ns=cam\r\nt=0 0\r\na=range:npt=0-\r\n"
				+ "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=fmtp:96 packetization-mode=1;sprop-parameter-sets=Z0IAHg==,aM4G4g==\r\na=control:trackID=1\r\n"
				+ "m=audio 0 RTP/AVP 97\r\na=rtpmap:97 G726-32/8000\r\na=control:trackID=2\r\n"));
		SdpMdesc video = sdp.getMediaDesc("video"), audio = sdp.getMediaDesc("audio");
		assertEquals(96, video.iPayloadTyp);
		assertEquals("RTP/AVP", video.sProtocol);
		assertEquals("trackID=1", video.getMattr("control").sValue);
		assertTrue(video.getMattr("fmtp").sValue.endsWith("sprop-parameter-sets=Z0IAHg==,aM4G4g=="));
		// The dynamic payload type 96 is resolved through its rtpmap text, while static type 26 is
		// resolved with a null rtpmap.
		assertTrue(Registry.getVideoDecoder(96, video.getMattr("rtpmap").sValue) instanceof H264NalDecoder);
		assertTrue(Registry.getVideoDecoder(26, null) instanceof MJPEGDecoder);
		assertTrue(Registry.getAudioDecoder(audio.iPayloadTyp, audio.getMattr("rtpmap").sValue) instanceof G726Decoder);
		assertTrue(Registry.getAudioDecoder(8, "8 PCMA/8000") instanceof G711Decoder);
	}

	@Test
	public void rtpHeaderSkipsCsrcsExtensionAndPadding() {
		// The packet is 28 bytes; the asserts put the payload at offset 20 with length 5, so 8
		// bytes after the 12-byte fixed header are skipped and the last 3 bytes are dropped as
		// padding.
		byte[] p = {(byte) 0xA2, (byte) 0xE0, 0x12, 0x34, 0, 0, 0, 9, 0, 0, 0, 7, 0, 0, 0, 1, 0, 0, 0, 2,
				10, 11, 12, 13, 14, 0, 0, 3};
		ParseRTP rtp = new ParseRTP();
		rtp.setRawData(p, 0, p.length);
		assertEquals(20, rtp.getDataOffset());
		assertEquals(5, rtp.getDataLength());
		assertTrue(rtp.getM());
		assertEquals(96, rtp.getPT());
		assertEquals(0x1234, rtp.getSN());
		assertEquals(9, rtp.getTS());

		// an extension header of one word between the fixed header and the payload
		byte[] x = {(byte) 0x90, 0x60, 0, 1, 0, 0, 0, 9, 0, 0, 0, 7, (byte) 0xBE, (byte) 0xDE, 0, 1, 1, 2, 3, 4, 10, 11, 12};
		// The same parser is reused, so the results must come from this packet alone: 23 bytes
		// minus offset 20 leaves 3, with nothing cut.
		rtp.setRawData(x, 0, x.length);
		assertEquals(20, rtp.getDataOffset());
		assertEquals(3, rtp.getDataLength());
	}

	@Test
	public void g711DecodesBothLawsToLittleEndianPcm() {
		G711Decoder dec = new G711Decoder();
		// setPT picks the law: 0 for mu-law here and 8 for A-law below, each byte giving one
		// sample.
		dec.setPT(0);
		assertArrayEquals(pcm(-32124, 32124, 0), dec.decode(true, new byte[] {0, (byte) 0x80, (byte) 0xFF}, 0, 3));
		dec.setPT(8);
		assertArrayEquals(pcm(8, -32256), dec.decode(true, new byte[] {(byte) 0xD5, 0x2A}, 0, 2));
	}

	@Test
	public void g726DecodesAToneBackToTheTone() {
		// 80 samples of a 500 Hz sine (amplitude 8000) encoded as G.726-32, RFC 3551 packing,
		// by another implementation (ffmpeg's g726le encoder)
		String hex = "7f7777778eb8cbed42554412bdaabafd425545f2bdaacafd425535f3bdaabbfd42653412cdaacaed";
		// 80 hex digits give 40 bytes; at 4 bits per sample that is 80 samples, hence 160 bytes of
		// PCM.
		byte[] g726 = new byte[hex.length() / 2];
		for (int i = 0; i < g726.length; i++) {
			g726[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		assertTrue(G726Decoder.isSupport(97, "97 G726-32/8000"));
		byte[] pcm = new G726Decoder().decode(true, g726, 0, g726.length);
		assertEquals(160, pcm.length);
		for (int n = 16; n < 80; n++) { // after the step size has adapted
			double tone = 8000 * Math.sin(2 * Math.PI * 500 * n / 8000);
			// This is the same little-endian unpacking; at n = 4 the tone is 8000 · sin(π/2) =
			// 8000, and an error of 1000 is allowed.
			assertEquals("sample " + n, tone, (short) ((pcm[2 * n] & 0xff) | (pcm[2 * n + 1] << 8)), 1000);
		}
	}

	@Test
	public void jpegHeaderFollowsRfc2435() {
		// Type 1, Q 50, a size of 40 × 30 in 8-pixel units, no restart interval and no tables; the
		// SOF below holds height 0,240 = 240 and width 1,64 = 320.
		byte[] h = JPEGHeader.genJPEGHeader(1, 50, 40, 30, 0, null);
		assertEquals(0xD8, h[1] & 0xff);
		// DQT 0 at Q 50: the standard luma table in zig-zag order
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xDB, 0, 67, 0, 16, 11, 12, 14, 12, 10, 16, 14},
				java.util.Arrays.copyOfRange(h, 2, 15));
		int sof = indexOf(h, 0xC0);
		assertArrayEquals(new byte[] {8, 0, (byte) 240, 1, 64, 3, 0, 0x22, 0}, java.util.Arrays.copyOfRange(h, sof + 4, sof + 13));
		assertEquals(-1, indexOf(h, 0xDD));
		byte[] tables = new byte[128];
		tables[0] = 3;
		tables[64] = 5;
		// At Q 255 the given tables are copied. Byte 7 follows SOI, marker, length and table id.
		// Table 1 starts 69 bytes later: 64 values plus the next DQT's 5 header bytes.
		byte[] h2 = JPEGHeader.genJPEGHeader(64, 255, 40, 30, 16, tables);
		assertEquals(3, h2[7]);
		assertEquals(5, h2[7 + 69]);
		int dri = indexOf(h2, 0xDD);
		// A restart interval of 16 gives a DRI segment of length 4 holding 0, 16.
		assertArrayEquals(new byte[] {0, 4, 0, 16}, java.util.Arrays.copyOfRange(h2, dri + 2, dri + 6));
		// Type 64 gives luma sampling 0x21, where type 1 gave 0x22.
		assertEquals(0x21, h2[indexOf(h2, 0xC0) + 11]);
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xDA, 0, 12, 3, 0, 0, 1, 0x11, 2, 0x11, 0, 63, 0},
				java.util.Arrays.copyOfRange(h2, h2.length - 14, h2.length));
	}

	private static int indexOf(byte[] h, int marker) {
		for (int i = 0; i + 1 < h.length; i++) {
			if ((h[i] & 0xff) == 0xFF && (h[i + 1] & 0xff) == marker) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] pcm(int... samples) {
		byte[] b = new byte[samples.length * 2];
		for (int i = 0; i < samples.length; i++) {
			// The low byte comes first: -32124 is 0x8284, written as 0x84 then 0x82.
			b[2 * i] = (byte) samples[i];
			b[2 * i + 1] = (byte) (samples[i] >> 8);
		}
		return b;
	}
}
