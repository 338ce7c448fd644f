/*
 * Stand-in for the IP camera that the live view talks to through the streaming library
 * (com.sc.lib, com.meldelia): a small server on 127.0.0.1 that speaks RTSP tunnelled over HTTP the
 * way the library's ProtoRTSP expects, and plain HTTP for its snapshot modes.
 *
 * Start: CameraStandIn.start(port) (0 for any free port) returns the port it listens on; a live-stream
 * URL is then e.g. http://127.0.0.1:<port>/live/mjpeg (what LiveFragment's live_url takes).
 *
 * URL paths (http://127.0.0.1:<port><path>):
 *   /live/mjpeg     RTSP over HTTP: RTP/JPEG video (RFC 2435, PT 26) and G.711 u-law audio (PT 0)
 *   /live/h264      RTSP over HTTP: H.264 video (RFC 6184, PT 96, made by jcodec's encoder) and
 *                   G.711 A-law audio (PT 8)
 *   /snapshot.jpg   plain GET: one JPEG of the current frame (Content-Length, then close)
 * A GET carrying x-sessioncookie opens the tunnel: "HTTP/1.0 200", then RTSP replies and, after PLAY,
 * interleaved RTP ('$', channel, 16-bit length, packet; audio on channel 0, video on 2) on that
 * connection. POSTs with the same cookie carry the Base64 RTSP requests (DESCRIBE, SETUP, PLAY,
 * TEARDOWN, OPTIONS) and get no reply of their own.
 *
 * Nothing is stored: frame n (WIDTH x HEIGHT, FPS a second) is computed by pixel(n, x, y), four
 * coloured quadrants with a black square running along the bottom rows; audio sample n (8 kHz) is
 * tone(n), a 500 Hz sine.
 */
package standin.camera;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.RgbToYuv420j;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class CameraStandIn {
    public static final int WIDTH = 320, HEIGHT = 240, FPS = 10;
    private static final int[] QUADRANTS = {0xE02020, 0x20C020, 0x2040E0, 0xF0F0F0};
    private static final int MAX_PAYLOAD = 1400;

    private static ServerSocket server;
    private static long startTime;
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();

    /** Starts serving on the port (0: any free one) if not yet running; returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            startTime = System.currentTimeMillis();
            final ServerSocket ss = server;
            daemon("camera-accept", () -> {
                while (!ss.isClosed()) {
                    try {
                        Socket s = ss.accept();
                        daemon("camera-conn", () -> serve(s));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        }
        return server.getLocalPort();
    }

    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
            server = null;
            for (Session s : sessions.values()) {
                s.close();
            }
        }
    }

    /** RGB of pixel (x, y) of frame n. */
    public static int pixel(int n, int x, int y) {
        if (y >= HEIGHT - 16 && x / 16 == n % (WIDTH / 16)) {
            return 0;
        }
        return QUADRANTS[(y < HEIGHT / 2 ? 0 : 2) + (x < WIDTH / 2 ? 0 : 1)];
    }

    /** Audio sample n (8 kHz, 16-bit). */
    public static short tone(long n) {
        return (short) Math.round(8000 * Math.sin(2 * Math.PI * 500 * n / 8000.0));
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    // ---------------------------------------------------------------- HTTP

    private static void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            String header = readHeader(in);
            if (header == null) {
                s.close();
                return;
            }
            String[] request = header.split("\r\n")[0].split(" ");
            Map<String, String> fields = fields(header);
            String path = request[1].split("\\?")[0];
            String cookie = fields.get("x-sessioncookie");
            if (cookie != null && request[0].equals("GET") && path.startsWith("/live/")) {
                Session session = new Session(path.endsWith("h264"), s);
                sessions.put(cookie, session);
                session.send(("HTTP/1.0 200 OK\r\nContent-Type: application/x-rtsp-tunnelled\r\n"
                        + "Cache-Control: no-cache\r\nPragma: no-cache\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            } else if (cookie != null && request[0].equals("POST") && sessions.containsKey(cookie)) {
                readTunnelRequests(in, sessions.get(cookie));
                s.close();
            } else if (request[0].equals("GET") && path.equals("/snapshot.jpg")) {
                byte[] jpeg = jpeg((int) ((System.currentTimeMillis() - startTime) * FPS / 1000));
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(jpeg);
                out.flush();
                s.close();
            } else {
                s.getOutputStream().write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
                s.close();
            }
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readHeader(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            b.write(c);
            if (b.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                return b.toString(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static Map<String, String> fields(String header) {
        Map<String, String> m = new HashMap<>();
        for (String line : header.split("\r\n")) {
            int i = line.indexOf(':');
            if (i > 0) {
                m.put(line.substring(0, i).trim().toLowerCase(), line.substring(i + 1).trim());
            }
        }
        return m;
    }

    /** Decodes the Base64 POST body four characters at a time and hands each whole request on. */
    private static void readTunnelRequests(InputStream in, Session session) throws IOException {
        StringBuilder quad = new StringBuilder();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (Character.isWhitespace(c)) {
                continue;
            }
            quad.append((char) c);
            if (quad.length() == 4) {
                text.write(Base64.getDecoder().decode(quad.toString()));
                quad.setLength(0);
                String t = text.toString(StandardCharsets.ISO_8859_1);
                int end = t.indexOf("\r\n\r\n");
                if (end >= 0) {
                    session.rtsp(t.substring(0, end + 2));
                    text.reset();
                    text.write(t.substring(end + 4).getBytes(StandardCharsets.ISO_8859_1));
                }
            }
        }
    }

    // ---------------------------------------------------------------- RTSP session

    private static class Session {
        final boolean h264;
        final Socket socket;
        final OutputStream out;
        final String id = Long.toString(System.nanoTime() % 100000000L);
        volatile boolean playing;
        int audioSeq, videoSeq;

        Session(boolean h264, Socket socket) throws IOException {
            this.h264 = h264;
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(byte[] b) throws IOException {
            out.write(b);
            out.flush();
        }

        void close() {
            playing = false;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void rtsp(String request) throws IOException {
            String method = request.split(" ")[0];
            Map<String, String> f = fields(request);
            // Every request is answered 200 OK, and the Session header is never checked. Any
            // method other than DESCRIBE, SETUP, PLAY and TEARDOWN gets the OPTIONS answer,
            // whereas an RTSP server answers a method it does not support with an error status.
            String reply = "RTSP/1.0 200 OK\r\nCSeq: " + f.get("cseq") + "\r\n";
            byte[] body = new byte[0];
            switch (method) {
                case "DESCRIBE":
                    body = sdp().getBytes(StandardCharsets.US_ASCII);
                    reply += "Content-Type: application/sdp\r\nContent-Length: " + body.length + "\r\n";
                    break;
                case "SETUP":
                    // The client's Transport header is echoed back as it came, yet RTP always goes
                    // out on interleaved channel 0 for audio and channel 2 for video. An RTSP
                    // server sends on the channels that its SETUP reply confirms.
                    reply += "Session: " + id + ";timeout=60\r\nTransport: " + f.get("transport") + "\r\n";
                    break;
                case "PLAY":
                    reply += "Session: " + id + "\r\nRange: npt=0.000-\r\n";
                    break;
                // TEARDOWN closes the tunnel without any reply, unlike an RTSP server, which
                // answers it like every other request with a status line carrying the CSeq.
                case "TEARDOWN":
                    close();
                    return;
                default:
                    reply += "Public: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN\r\n";
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write((reply + "\r\n").getBytes(StandardCharsets.US_ASCII));
            b.write(body);
            send(b.toByteArray());
            if (method.equals("PLAY") && !playing) {
                playing = true;
                daemon("camera-rtp", this::stream);
            }
        }

        String sdp() {
            String s = "v=0\r\no=- " + id + " 1 IN IP4 127.0.0.1\r\ns=CameraStandIn\r\nc=IN IP4 0.0.0.0\r\nt=0 0\r\n"
                    + "m=audio 0 RTP/AVP " + (h264 ? "8\r\na=rtpmap:8 PCMA/8000" : "0\r\na=rtpmap:0 PCMU/8000")
                    + "\r\na=control:trackID=1\r\n";
            if (!h264) {
                return s + "m=video 0 RTP/AVP 26\r\na=control:trackID=2\r\n";
            }
            String sps = null, pps = null;
            for (ByteBuffer nal : H264Utils.splitFrame(new H264Stream().encode(0))) {
                byte[] b = bytes(nal);
                if ((b[0] & 0x1f) == 7) {
                    sps = Base64.getEncoder().encodeToString(b);
                } else if ((b[0] & 0x1f) == 8) {
                    pps = Base64.getEncoder().encodeToString(b);
                }
            }
            return s + "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\n"
                    + "a=fmtp:96 packetization-mode=1;profile-level-id=42001e;sprop-parameter-sets=" + sps + "," + pps
                    + "\r\na=control:trackID=2\r\n";
        }

        /** Sends audio every 20 ms and a frame every 1000 / FPS ms until the tunnel ends. */
        void stream() {
            H264Stream encoder = h264 ? new H264Stream() : null;
            long t0 = System.currentTimeMillis();
            long sample = 0;
            int frame = 0;
            try {
                while (playing) {
                    long elapsed = System.currentTimeMillis() - t0;
                    while (sample * 1000 / 8000 <= elapsed) {
                        byte[] g711 = new byte[160];
                        for (int i = 0; i < g711.length; i++) {
                            g711[i] = h264 ? alaw(tone(sample + i)) : ulaw(tone(sample + i));
                        }
                        rtp(0, h264 ? 8 : 0, audioSeq++, sample, false, g711);
                        sample += 160;
                    }
                    while (frame * 1000L / FPS <= elapsed) {
                        if (h264) {
                            sendH264(encoder.encode(frame), frame * 90000L / FPS);
                        } else {
                            sendJpeg(jpeg(frame), frame * 90000L / FPS);
                        }
                        frame++;
                    }
                    Thread.sleep(5);
                }
            } catch (Exception e) {
                // the tunnel was closed
            }
            close();
        }

        void rtp(int channel, int pt, int seq, long ts, boolean marker, byte[]... payload) throws IOException {
            int len = 12;
            for (byte[] p : payload) {
                len += p.length;
            }
            ByteBuffer b = ByteBuffer.allocate(4 + len);
            b.put((byte) '$').put((byte) channel).putShort((short) len);
            // Sequence numbers and timestamps start at zero and each channel has a fixed SSRC,
            // whereas RTP (RFC 3550) has a sender pick the SSRC and the starting sequence number
            // and timestamp at random.
            b.put((byte) 0x80).put((byte) ((marker ? 0x80 : 0) | pt)).putShort((short) seq);
            b.putInt((int) ts).putInt(channel == 0 ? 0x11111111 : 0x22222222);
            for (byte[] p : payload) {
                b.put(p);
            }
            send(b.array());
        }

        /** RFC 2435: type 1 (4:2:0), Q 255 with the tables in band in the first packet. */
        void sendJpeg(byte[] jpeg, long ts) throws IOException {
            byte[] tables = new byte[128];
            byte[] scan = null;
            for (int i = 2; i + 4 <= jpeg.length && scan == null; ) {
                int marker = jpeg[i + 1] & 0xff, len = ((jpeg[i + 2] & 0xff) << 8) | (jpeg[i + 3] & 0xff);
                if (marker == 0xDB) {
                    for (int j = i + 4; j < i + 2 + len; j += 65) {
                        System.arraycopy(jpeg, j + 1, tables, (jpeg[j] & 0x0f) * 64, 64);
                    }
                } else if (marker == 0xDA) {
                    scan = java.util.Arrays.copyOfRange(jpeg, i + 2 + len, jpeg.length);
                }
                i += 2 + len;
            }
            for (int off = 0; off < scan.length; off += MAX_PAYLOAD) {
                int n = Math.min(MAX_PAYLOAD, scan.length - off);
                byte[] head = {0, (byte) (off >> 16), (byte) (off >> 8), (byte) off, 1, (byte) 255,
                        (byte) (WIDTH / 8), (byte) (HEIGHT / 8)};
                byte[] qt = off == 0 ? new byte[] {0, 0, 0, (byte) 128} : new byte[0];
                byte[] chunk = java.util.Arrays.copyOfRange(scan, off, off + n);
                rtp(2, 26, videoSeq++, ts, off + n == scan.length, head, qt, off == 0 ? tables : new byte[0], chunk);
            }
        }

        /** RFC 6184: single NAL unit packets, FU-A for the large ones; marker on the frame's last. */
        void sendH264(ByteBuffer annexB, long ts) throws IOException {
            List<ByteBuffer> nals = H264Utils.splitFrame(annexB);
            for (int k = 0; k < nals.size(); k++) {
                byte[] nal = bytes(nals.get(k));
                boolean last = k == nals.size() - 1;
                if (nal.length <= MAX_PAYLOAD) {
                    rtp(2, 96, videoSeq++, ts, last, nal);
                    continue;
                }
                for (int off = 1; off < nal.length; off += MAX_PAYLOAD) {
                    int n = Math.min(MAX_PAYLOAD, nal.length - off);
                    boolean end = off + n == nal.length;
                    byte[] fu = {(byte) ((nal[0] & 0xe0) | 28),
                            (byte) ((off == 1 ? 0x80 : 0) | (end ? 0x40 : 0) | (nal[0] & 0x1f))};
                    rtp(2, 96, videoSeq++, ts, last && end, fu, java.util.Arrays.copyOfRange(nal, off, off + n));
                }
            }
        }
    }

    // ---------------------------------------------------------------- media

    private static byte[] jpeg(int n) throws IOException {
        BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                img.setRGB(x, y, pixel(n, x, y));
            }
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", b);
        return b.toByteArray();
    }

    /** One encoder a stream: frame 0 is an IDR (with SPS and PPS), the others mostly P frames. */
    private static class H264Stream {
        final H264Encoder encoder = H264Encoder.createH264Encoder();

        ByteBuffer encode(int n) {
            Picture rgb = Picture.create(WIDTH, HEIGHT, ColorSpace.RGB);
            byte[] d = rgb.getPlaneData(0);
            for (int y = 0, i = 0; y < HEIGHT; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    int p = pixel(n, x, y);
                    d[i++] = (byte) ((p >> 16) - 128);
                    d[i++] = (byte) (((p >> 8) & 0xff) - 128);
                    d[i++] = (byte) ((p & 0xff) - 128);
                }
            }
            Picture yuv = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
            new RgbToYuv420j().transform(rgb, yuv);
            return encoder.encodeFrame(yuv, ByteBuffer.allocate(encoder.estimateBufferSize(yuv))).getData();
        }
    }

    private static byte[] bytes(ByteBuffer b) {
        byte[] a = new byte[b.remaining()];
        b.duplicate().get(a);
        return a;
    }

    private static byte ulaw(int pcm) {
        int mask = pcm < 0 ? 0x7F : 0xFF;
        int mag = Math.min(Math.abs(pcm) >> 2, 8159) + 33;
        int seg = 0;
        while (seg < 8 && mag > (0x40 << seg) - 1) {
            seg++;
        }
        return (byte) (seg >= 8 ? 0x7F ^ mask : ((seg << 4) | ((mag >> (seg + 1)) & 0x0F)) ^ mask);
    }

    private static byte alaw(int pcm) {
        int v = pcm >> 3;
        int mask = v >= 0 ? 0xD5 : 0x55;
        if (v < 0) {
            v = -v - 1;
        }
        int seg = 0;
        while (seg < 8 && v > (0x20 << seg) - 1) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        return (byte) (((seg << 4) | ((seg < 2 ? v >> 1 : v >> seg) & 0x0F)) ^ mask);
    }
}
