/*
 * Runs Liveview sessions against CameraStandIn over loopback and checks what a recording PlayerIF
 * receives. play starts a session, polls until a matching picture (plus, in mode 0, audio)
 * arrives, stops it, and asserts that there were no errors and that the picture is right.
 * assertLiveStream then checks the codec types, the sample rate and the first audio packet against
 * CameraStandIn.tone.
 */
package com.meldelia.sc.svlib.liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.meldelia.sc.svlib.liveview.bean.SVAudioData;
import com.meldelia.sc.svlib.liveview.bean.SVAudioInfo;
import com.meldelia.sc.svlib.liveview.bean.SVNetResource;
import com.meldelia.sc.svlib.liveview.bean.SVVideoData;
import com.meldelia.sc.svlib.liveview.bean.SVVideoInfo;
import com.meldelia.sc.svlib.liveview.intf.PlayerIF;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.camera.CameraStandIn;

/**
 * Liveview against the camera stand-in: live stream (mode 0) as pictures and sound, snapshots
 * (modes 1 and 2), and the error codes for a bad address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class LiveviewTest {
	private static int port;

	@BeforeClass
	public static void startCamera() throws Exception {
		port = CameraStandIn.start(0);
	}

	/** Records what the library reports; the last picture and the first audio packet. */
	static class Player implements PlayerIF {
		/**
		 * Copy-on-write lists and volatile fields let the test thread poll values that the
		 * library's callbacks set, without locking.
		 */
		final List<Integer> states = new CopyOnWriteArrayList<>();
		final List<Integer> errors = new CopyOnWriteArrayList<>();
		volatile SVVideoInfo videoInfo;
		volatile SVAudioInfo audioInfo;
		volatile Bitmap bitmap;
		volatile byte[] firstPcm;

		public void stateCodeReturn(int code) { states.add(code); }
		public void errorCodeReturn(int code) { errors.add(code); }
		public void putVideoInfo(SVVideoInfo info) { videoInfo = info; }
		public void putVideoData(SVVideoData data) { bitmap = data.getBitmap(); }
		public void putAudioInfo(SVAudioInfo info) { audioInfo = info; }
		public void putAudioData(SVAudioData data) {
			if (firstPcm == null) {
				// Only the first packet is kept, trimmed to getSize bytes; assertLiveStream
				// expects that length to be 320.
				firstPcm = java.util.Arrays.copyOf(data.getData(), data.getSize());
			}
		}

		/** The picture shows the stand-in's four quadrants (any frame: the moving square stays below). */
		boolean showsFrame() {
			// Read once, so every check below sees the same bitmap even if a newer frame replaces
			// the field meanwhile.
			Bitmap b = bitmap;
			if (b == null || b.getWidth() != CameraStandIn.WIDTH) {
				return false;
			}
			// One point per quadrant, compared per channel with CameraStandIn.pixel for frame 0;
			// up to 40 of drift per channel is allowed for lossy JPEG and H.264 coding.
			for (int[] p : new int[][] {{80, 60}, {240, 60}, {80, 170}, {240, 170}}) {
				int want = CameraStandIn.pixel(0, p[0], p[1]), got = b.getPixel(p[0], p[1]);
				if (Math.abs(Color.red(got) - Color.red(want)) > 40 || Math.abs(Color.green(got) - Color.green(want)) > 40
						|| Math.abs(Color.blue(got) - Color.blue(want)) > 40) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Waits up to 300 polls of 50 ms (15 s) for a matching picture and, in mode 0 only, the first
	 * audio packet, then stops the session in finally; the asserts after the loop catch a timeout.
	 */
	private static Player play(String uri, int mode) throws InterruptedException {
		Player player = new Player();
		Liveview liveview = new Liveview(player);
		liveview.setContext(RuntimeEnvironment.getApplication());
		liveview.setAudioEnable(true);
		SVNetResource res = new SVNetResource("127.0.0.1", port, uri, false, null);
		res.setLiveviewMode(mode);
		res.setSequentialInterval(500);
		liveview.start(res);
		try {
			for (int i = 0; i < 300 && !(player.showsFrame() && (mode != 0 || player.firstPcm != null)); i++) {
				Thread.sleep(50);
			}
		} finally {
			liveview.stop();
		}
		assertTrue("errors " + player.errors, player.errors.isEmpty());
		assertTrue("no picture of the frame", player.showsFrame());
		assertEquals(CameraStandIn.HEIGHT, player.videoInfo.getResolutionHeight());
		return player;
	}

	private static void assertLiveStream(Player player, int videoType, int audioType) {
		assertTrue(player.states.contains(Liveview.PLAYING));
		// Type 0 is expected for the MJPEG stream and 1 for H.264.
		assertEquals(videoType, player.videoInfo.getVideoType());
		assertEquals(CameraStandIn.WIDTH, player.videoInfo.getResolutionWidth());
		assertEquals(audioType, player.audioInfo.getAudioType());
		assertEquals(8000, player.audioInfo.getSamplerate());
		byte[] pcm = player.firstPcm;
		assertNotNull("no audio", pcm);
		// That is 160 little-endian 16-bit samples, which is 20 ms at 8000 Hz.
		assertEquals(320, pcm.length);
		for (int i = 0; i < pcm.length / 2; i++) {
			// The low byte is masked and the high byte is sign-extended by the shift: bytes 0x10,
			// 0xFF give 0x10 | -256 = -240.
			short sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
			assertEquals("sample " + i, CameraStandIn.tone(i), sample, 300);
		}
	}

	@Test
	public void mjpegWithG711uLawPlays() throws Exception {
		assertLiveStream(play("/live/mjpeg", SVNetResource.CONTINUOUS_MODE), 0, SVAudioInfo.AUDIOTYPEG711U);
	}

	@Test
	public void h264WithG711aLawPlays() throws Exception {
		assertLiveStream(play("/live/h264", SVNetResource.CONTINUOUS_MODE), 1, SVAudioInfo.AUDIOTYPEG711A);
	}

	@Test
	public void snapshotModesDeliverAPicture() throws Exception {
		// Sequential snapshots are checked only by play's own asserts on errors and picture.
		play("/snapshot.jpg", SVNetResource.SEQUL_IMG_MODE);
		Player single = play("/snapshot.jpg", SVNetResource.SINGLE_IMG_MODE);
		assertTrue(single.states.contains(Liveview.STOPPED));
	}

	@Test
	public void badAddressGivesErrorCodes() throws Exception {
		Player player = new Player();
		// With an empty host, 80001 must be the only error, present right after start with no
		// wait.
		new Liveview(player).start(new SVNetResource("", port, "/live/mjpeg", false, null));
		assertEquals(List.of(80001), player.errors);

		// Binding port 0 and then closing the socket leaves a local port with nothing listening,
		// so the connection is refused.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		int unused = closed.getLocalPort();
		closed.close();
		Player refused = new Player();
		new Liveview(refused).start(new SVNetResource("127.0.0.1", unused, "/live/mjpeg", false, null));
		// Waits up to 100 polls of 50 ms (5 s) for the failed session to report STOPPED.
		for (int i = 0; i < 100 && !refused.states.contains(Liveview.STOPPED); i++) {
			Thread.sleep(50);
		}
		assertTrue("errors " + refused.errors, refused.errors.contains(80027));
		assertTrue(refused.states.contains(Liveview.STOPPED));
	}
}
