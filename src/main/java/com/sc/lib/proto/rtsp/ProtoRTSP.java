/*
 * Plays a live audio/video stream by running an RTSP client, by default tunnelled over two HTTP
 * connections that share one session cookie. start() runs connect, DESCRIBE, SETUP and PLAY in
 * order, and each step must succeed before the next one begins. The SDP reply picks the audio and
 * video decoders. RTP packets then come back through recv(), which decodes them and passes frames,
 * stream info and state or error codes to a PlayerIF. A Timer thread sends periodic heartbeat
 * connections, and it shares the command connection with stop() under m_cmdLock.
 */
package com.sc.lib.proto.rtsp;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.sc.lib.Base64;
import com.sc.lib.ScLibs;
import com.sc.lib.Utils;
import com.sc.lib.codec.Registry;
import com.sc.lib.codec.audio.AACDecoder;
import com.sc.lib.codec.audio.AudioDecoder;
import com.sc.lib.codec.audio.G711Decoder;
import com.sc.lib.codec.audio.aac.AACConfig;
import com.sc.lib.codec.video.H264NalDecoder;
import com.sc.lib.codec.video.VideoDecoder;
import com.sc.lib.proto.Streaming;
import com.sc.lib.proto.http.ProtoHTTP;
import com.sc.lib.proto.http.ProtoHTTPFactory;
import com.sc.lib.proto.rtp.ParseRTP;
import com.sc.lib.proto.rtp.ProtoRTP;
import com.sc.lib.proto.rtp.ProtoRtpDataIntf;
import com.sc.lib.proto.sdp.ParseSDP;
import com.sc.lib.proto.sdp.SdpMattr;
import com.sc.lib.proto.sdp.SdpMdesc;
import com.meldelia.sc.svlib.liveview.bean.SVAudioData;
import com.meldelia.sc.svlib.liveview.bean.SVAudioInfo;
import com.meldelia.sc.svlib.liveview.bean.SVNetResource;
import com.meldelia.sc.svlib.liveview.bean.SVVideoData;
import com.meldelia.sc.svlib.liveview.bean.SVVideoInfo;
import com.meldelia.sc.svlib.liveview.intf.PlayerIF;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Streaming (start, stop, audio switch) and ProtoRtpDataIntf, the interface through
 * which ProtoRTP hands back each packet and reports a broken link.
 */
public class ProtoRTSP implements Streaming, ProtoRtpDataIntf {
	/**
	 * Each request method sets m_stage to the next stage when it succeeds. The later states are
	 * spaced apart from the request stages at 16, 32 and 48.
	 */
	final int RTSP_STAGE_CONNECT = 0;
	final int RTSP_STAGE_OPTIONS = 1;
	final int RTSP_STAGE_DESCRIBE = 2;
	final int RTSP_STAGE_SETUP = 3;
	final int RTSP_STAGE_PLAY = 4;
	final int RTSP_STAGE_PLAYING = 16;
	final int RTSP_STAGE_PAUSED = 32;
	final int RTSP_STAGE_TEARDOWN = 48;
	
	/**
	 * These values select which connection setupRTSPCommandSession builds: the RTSP tunnel command
	 * connection or a heartbeat connection.
	 */
	final int RTSP_CMD = 0;
	final int HB_CMD = 1;
	final static int TIMEOUT = 15000; /*idle timeout wait for 15 seconds*/
	final static float KILO_CONST = 1024.0f;
	final static float MEGA_CONST = 1024.0f*1024.0f;
	
	/**
	 * Starts true. start() clears it and stop() sets it again, so isStoped() reports true both
	 * before the first start and after any stop.
	 */
	protected boolean m_exit = true;
	/*(0: udp, 1: tcp interleaved, 2: http tunnel)*/
	private int m_tunnel = 2;
	/**
	 * Counts every packet length passed to recv, audio included even when audio is disabled.
	 * getBPS resets it to zero.
	 */
	private int m_nbytes = 0;
	/**
	 * Set when PLAY succeeds and again on every getBPS call. It is the start of the current
	 * byte-rate window.
	 */
	private long m_tmbegin = 0;
	/**
	 * Counter for CSeq values. getSeq pre-increments it, so the first request sent carries CSeq 1.
	 */
	private int m_seq = 0;
	private int m_stage = 0;
	/**
	 * Session id taken from the SETUP reply. rtspSetup cuts it at the first ';' before PLAY and
	 * TEARDOWN put it in their headers.
	 */
	private String m_session = null;
	private ParseSDP m_sdp = new ParseSDP();
	private ParseRTP m_rtp = new ParseRTP();
	/**
	 * In UDP mode getRtpPort creates this per media. In the tunnel modes rtspPlay replaces it with
	 * one reader of the reply socket, which carries both media.
	 */
	private ProtoRTP m_rtpa = null; 
	private ProtoRTP m_rtpv = null;
	/**
	 * Connection that requests are written to. In tunnel mode it is the non-GET half, and it is
	 * rebuilt for heartbeats and for TEARDOWN.
	 */
	private ProtoHTTP m_proto = null;
	/**
	 * The GET half of the tunnel. Replies to every request are read here, and after PLAY the
	 * interleaved media arrives on its socket.
	 */
	private ProtoHTTP m_proto_get = null;
    /**
     * RTP payload types from the SDP. recv compares each packet's type with these to route it to
     * the audio or the video decoder.
     */
    private int m_apt = 0;
    private AudioDecoder m_adec = null;
    private int m_vpt = 0;
    private VideoDecoder m_vdec = null;
    /**
     * Set to null by stop(). Every interface* helper checks for null, so callbacks that arrive
     * late from RTP or decoder threads are dropped.
     */
    private PlayerIF m_pif = null;
	private SVNetResource httpInfo = null;
	
	private boolean audioEnable = false;
	private Context context = null;
	
	/**
	 * Set only after all four steps of start() succeed. stop() reads it to decide whether a
	 * TEARDOWN must be sent.
	 */
	protected boolean isLiveStreamingON = false;
	private SVAudioInfo svAudioInfo = new SVAudioInfo();
	private SVVideoInfo svVideoInfo = new SVVideoInfo();
	private VideoFPS vFPS = new VideoFPS(); 
	/**
	 * Raised by start(). The first decoded bitmap clears it after resending the video info.
	 */
	private boolean isMjpegFirst = false;
	/**
	 * Serializes heartbeat connections on the Timer thread against the teardown and close in
	 * stop(). Both of them replace m_proto.
	 */
	private final Object m_cmdLock = new Object();
	//------------------------------------------------------//
	// for heart-beat
	//------------------------------------------------------//
	private final String heartBeatURI = "/snoop/app/liveview/heartbeat/";
	/**
	 * The first heartbeat fires 30 s after construction, and later ones come every 30 s.
	 */
	private int keepAlivePacketInitialDelay = 30000; // unit: milliseconds
 	private int keepAlivePacketIssuedTimePeriod = 30000; // unit: milliseconds
 	private boolean heartbeatEnabled = true;
 	private Timer keepAliveTimer = null;
 	private TimerTask keepAliveTimerTask = null;
 	/**
 	 * Written by getCookie and read by every later command or heartbeat connection. The GET and
 	 * command halves must carry the same x-sessioncookie value.
 	 */
 	private String reservedSessionCookie = null;
	
	//------------------------------------------------------//
	// override from ProtoRtpDataIntf Interface
	//------------------------------------------------------//
	@Override
	public void recv(int ch, byte[] data, int offset, int len) {
    	// Bytes are counted before the payload type is checked, so the byte rate includes audio
    	// packets even when audio playback is off.
    	m_nbytes += len;
    	m_rtp.setRawData(data, offset, len);
    	int index = m_rtp.getDataOffset();
    	int count = m_rtp.getDataLength();
    	// Audio is tested first. With audio disabled, packets of the audio type fall through to
    	// the video test and match only if m_vpt is the same number.
    	if (m_apt == m_rtp.getPT() && this.audioEnable) {
    		byte[] pcm = m_adec.decode(m_rtp.getM(), data, index, count);
    		if(pcm != null) {
    			SVAudioData svAudioData = new SVAudioData();
    			svAudioData.setData(pcm);
    			svAudioData.setSize(pcm.length);
    			interfacePutAudioData(svAudioData);
    		}
		}
		else if (m_vpt == m_rtp.getPT()) { 
			// Decoder exceptions are caught for each packet, so one bad frame is logged and the
			// stream goes on.
			try {
				Bitmap bmp = m_vdec.decode(m_rtp.getM(), data, index, count);
				if (bmp != null) {
					// Every decoded bitmap feeds the frame-rate window and refreshes the
					// resolution from the real frame size.
					updateFpsBpsWH(bmp.getWidth(), bmp.getHeight());
					// for MJPEG video over RTSP
					if(isMjpegFirst) {
						isMjpegFirst = false;
						interfacePutVideoInfo(svVideoInfo);
					}
					SVVideoData svData = new SVVideoData();
					svData.setBitmap(bmp);
					svData.setTimestamp(0L);
					interfacePutVideoData(svData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void broken() {
		// Called by ProtoRTP when its stream fails. stop() then sends TEARDOWN if the stream had
		// gone live, and releases every connection and decoder.
		ScLibs .Out("error encountered: 3...");
		this.interfaceErrorCodeReturn(80025);
		stop();
	}
	
	/**
	 * Like the other interface* helpers, this does nothing once stop() has cleared m_pif.
	 */
	public void interfaceErrorCodeReturn(int errcode) {
		if(m_pif != null)
			m_pif.errorCodeReturn(errcode);
	}
	
	/**
	 * Send video information to the player
	 */
	public void interfacePutVideoInfo(SVVideoInfo svInfo) {
		if(m_pif != null)
			m_pif.putVideoInfo(svInfo);
	}
	
	public void interfacePutVideoData(SVVideoData svVideoData) {
		if(m_pif != null)
			m_pif.putVideoData(svVideoData);
	}
	
	public void interfacePutAudioInfo(SVAudioInfo svInfo) {
		if(m_pif != null)
			m_pif.putAudioInfo(svInfo);
	}
	
	public void interfacePutAudioData(SVAudioData svData) {
		if(m_pif != null)
			m_pif.putAudioData(svData);
	}

	/**
	 * The keep-alive timer starts here, not in start(), so heartbeats begin 30 s after
	 * construction whether or not streaming has begun.
	 */
	public ProtoRTSP(PlayerIF pif, SVNetResource snri) {
		m_pif = pif;
		this.httpInfo = snri;
		createKeepAliveTimer();
	}
	
	//------------------------------------------------------//
	// private function
	//------------------------------------------------------//
	private int getSeq() {
		// Pre-increment, so every request gets a new number that is larger than the last.
		return ++m_seq;
	}
	
	private int getPort() {
		return httpInfo.getPort();
	}
	
	private String getAgent() {
		// Fixed string sent as User-Agent on each HTTP connection and as the Viewer header in each
		// RTSP request.
		return "VLC media player (LIVE555 Streaming Media v2006.10.27)";
	}
	
	/**
	 * Appends decimal System.nanoTime() values until the text is longer than 22 characters, then
	 * keeps the first 22. For example, a 15-digit value needs a second append, which gives 30
	 * characters cut to 22. The result is stored so later connections reuse the same cookie.
	 */
	private String getCookie() {
		String cookie = "";
		do {
			cookie = cookie + System.nanoTime();
		}while(cookie.length() <= 22);
		reservedSessionCookie = cookie.substring(0,22);
		return reservedSessionCookie;
	}
	
	/**
	 * UDP mode only. It creates the ProtoRTP for this media once, treating any media other than
	 * "audio" as video, and tries odd local ports 1025, 1027 and so on up to 3023. It returns true
	 * on the first port that listen() accepts and false if all 1000 fail.
	 */
	private boolean getRtpPort(SdpMdesc dsc) {
		
		if(dsc == null)
			return false;
		
		ProtoRTP rtp = null;
		if(dsc.sName.equals("audio")) {
			ScLibs.Out("getRtpPort: having audio media description...\n");
			if(m_rtpa == null) {
				m_rtpa = new ProtoRTP(dsc, this, m_pif);
				ScLibs.Out("getRtpPort: creating m_rtpa...\n");
			}
			rtp = m_rtpa;
		} else {
			if(m_rtpv == null) {
				m_rtpv = new ProtoRTP(dsc, this, m_pif);
			}
			rtp = m_rtpv;
		}
		
		for (int i = 0; i < 1000; i++) {
			int port = 1024 + 1 + i * 2;
			if (rtp.listen(port) == true) {
				return true;
			}
		}
		
		return false;
	}
	
	//------------------------------------------------------//
	// RTSP command session handle
	//------------------------------------------------------//
	private void closeRTSPCommandSession() {
		// Nulling the field makes the next setupRTSPCommandSession build a fresh connection rather
		// than reuse a closed one.
		if(m_proto != null) {
			ScLibs.Out("RTSP command session close...");
			m_proto.close();
			m_proto = null;
		}
	}
	
	/**
	 * Builds and connects m_proto for either an RTSP command or a heartbeat. It returns true only
	 * when connect succeeds. On failure it reports one error code, chosen from the response
	 * status.
	 */
	private boolean setupRTSPCommandSession(int cmdCode) {
		boolean blRes = false;
		
		ScLibs.Out("RTSP command session setup begin...");
		
		Map<String,String> headers = httpInfo.getHeader();
		// The command half of the tunnel: not a GET, HTTP/1.0, tunnel content type and a large
		// Content-Length, so base64 requests can follow in the body. Extra headers from httpInfo
		// come last and may overwrite the fixed ones.
		if(cmdCode == RTSP_CMD) {
			m_proto = ProtoHTTPFactory.getInstance(httpInfo.isSecurity(),
					httpInfo.getIp(), httpInfo.getPort(), httpInfo.getUri());
			m_proto.setMethodGet(false);
			m_proto.setHttpVersion(1.0f);
			m_proto.setNonHttpParam(false, false);
			m_proto.setUserAgent(getAgent());
			m_proto.setParameter("Pragma", "no-cache");
			m_proto.setParameter("Expires", "Sun, 9 Jan 1972 00:00:00 GMT");
			m_proto.setParameter("Content-Type", "application/x-rtsp-tunnelled");
			m_proto.setParameter("Cache-Control", "no-cache");
			m_proto.setParameter("Content-Length", "32767");
			m_proto.setParameter("x-sessioncookie", reservedSessionCookie);
			if (headers != null) {
				for(String key : headers.keySet()) {
					m_proto.setParameter(key, headers.get(key));
				}
			}
		}
		else if(cmdCode == HB_CMD) {
			// The heartbeat path comes from the stream URI's beacon value: the text after
			// "beacon=" up to the next '&' or the end. For example, "/live?beacon=ab12&x=1" gives
			// "ab12". Without "beacon=" it returns false before connecting.
			String uriStr = httpInfo.getUri();
		    String compUri;
		    int cn = uriStr.indexOf("beacon=");
		    if(cn == -1) {
		    	return false;
		    }
		    cn += 7;
		    compUri = uriStr.substring(cn);
		    String niceUri;
		    cn = compUri.indexOf("&");
		    if(cn != -1) {
		    	niceUri = compUri.substring(0, cn);
		    }
		    else {
		    	niceUri = compUri;
		    }
			m_proto = ProtoHTTPFactory.getInstance( httpInfo.isSecurity(), 
					httpInfo.getIp(), httpInfo.getPort(), this.heartBeatURI + niceUri);							
			m_proto.setMethodGet(false);
			m_proto.setHttpVersion(1.0f);
			m_proto.setNonHttpParam(false, false);
			m_proto.setUserAgent(getAgent());
			m_proto.setParameter("x-sessioncookie", reservedSessionCookie);
		}
		// Status mapping, repeated in every request step: 500 or 501 gives 80023, 503 gives 80019,
		// 412 gives 80015, and 410, any other code, or a 200 whose connect still failed gives
		// 80027.
		if(m_proto.connect(ProtoHTTP.CONNECT_WAIT, false, true)) {
			ScLibs.Out("RTSP command session setup success");
			blRes = true;
		}
		else {
			if(500 == m_proto.getRespCode()
				||501 == m_proto.getRespCode()) {
				ScLibs.Out("error encountered: 8...");
				this.interfaceErrorCodeReturn(80023);
			}
			else if(503 == m_proto.getRespCode()) {
				ScLibs.Out("error encountered: 9...");
				this.interfaceErrorCodeReturn(80019);
			}
			else if(410 == m_proto.getRespCode()) {
				ScLibs.Out("error encountered: 10...");
				this.interfaceErrorCodeReturn(80027);
			}
			else if(412 == m_proto.getRespCode()) {
				ScLibs.Out("error encountered: 11...");
				this.interfaceErrorCodeReturn(80015);
			}
			else if(200 != m_proto.getRespCode()) {
				ScLibs.Out("ProtoRTSP: rtspConnect: Rtsp connect fail2");
				ScLibs.Out("error encountered: 12...");
				this.interfaceErrorCodeReturn(80027);
			}
			else {
				ScLibs.Out("error encountered: 13...");
				this.interfaceErrorCodeReturn(80027);
			}
		}
		return blRes;
	}
	
	//------------------------------------------------------//
	// RTSP command sequence
	//------------------------------------------------------//
	private boolean rtspConnect() {
		
		// Tunnel mode opens the GET half first, with a fresh cookie. getCookie must run before
		// setupRTSPCommandSession, which reads the stored cookie for the command half.
		if (2 == m_tunnel) {
			String sCookie = getCookie();
			Map<String, String> parameters = httpInfo.getHeader();

			m_proto_get = ProtoHTTPFactory.getInstance(
					httpInfo.isSecurity(),
					httpInfo.getIp(), 
					httpInfo.getPort(), 
					httpInfo.getUri());
			
			m_proto_get.setHttpVersion(1.0f);
			m_proto_get.setNonHttpParam(false, false);
			m_proto_get.setUserAgent(getAgent());
			m_proto_get.setParameter("x-sessioncookie", sCookie);
			m_proto_get.setParameter("Accept", "application/x-rtsp-tunnelled");
			m_proto_get.setParameter("Pragma", "no-cache");
			m_proto_get.setParameter("Cache-Control", "no-cache");
			
			if (parameters != null) {
				for (String key : parameters.keySet()) {
					m_proto_get.setParameter(key, parameters.get(key));
				}
			}
			
			// HTTP Tunnelling
			if (!m_proto_get.connect(ProtoHTTP.CONNECT_WAIT, false, false)) {
				if (500 == m_proto_get.getRespCode() || 501 == m_proto_get.getRespCode()) {
					this.interfaceErrorCodeReturn(80023);
					return false;
				} else if (503 == m_proto_get.getRespCode()) {
					ScLibs.Out("error encountered: 4...");
					this.interfaceErrorCodeReturn(80019);
					return false;
				} else if (410 == m_proto_get.getRespCode()) {
					ScLibs.Out("error encountered: 5...");
					this.interfaceErrorCodeReturn(80027);
					return false;
				} else if (412 == m_proto_get.getRespCode()) {
					ScLibs.Out("error encountered: 6...");
					this.interfaceErrorCodeReturn(80015);
					return false;
				} else {
					ScLibs.Out("error encountered: 7...");
					this.interfaceErrorCodeReturn(80027);
					return false;
				}
			}
			
		}
		
		if(!setupRTSPCommandSession(RTSP_CMD)) {
			return false;
		}
		// Success moves the stage to OPTIONS even though start() goes straight on to DESCRIBE.
		m_stage = RTSP_STAGE_OPTIONS;
		ScLibs.Out("connect success");
		return true;
	}
	
	@SuppressWarnings("unused")
	private boolean rtspOptions() {
		// Each RTSP request is built as plain text ending in a blank line. The CSeq comes from
		// getSeq, so requests must be sent in the order they are built.
		String sReq = "OPTIONS rtsp://" + httpInfo.getIp() + ":" + getPort() + httpInfo.getUri() + " RTSP/1.0\r\n"
            + "CSeq: " + getSeq() + "\r\n"
            + "Viewer: " + getAgent() + "\r\n"
            + "\r\n";
		ScLibs.Out("rtspOption:" + sReq);
		// In tunnel mode the whole request text is Base64-encoded before it is written into the
		// command connection's body.
		if(2 == m_tunnel) {
			sReq = Base64.encode(sReq);
		}
		if (!m_proto.sndRequest(sReq)) {
			ScLibs.Out("error encountered: 14...");
			this.interfaceErrorCodeReturn(80027);
			return false;
		}
		
		// Replies do not come back on the connection that sent the request: in tunnel mode they
		// are read from the GET half.
		ProtoHTTP proto = m_proto;
		if (2 == m_tunnel) {
			proto = m_proto_get;
		}
		
		String sResp = proto.rcvHttpHeader(TIMEOUT);
		if (sResp == null) {
			ScLibs.Out("No response: rtspOptions...");
			this.interfaceErrorCodeReturn(80027);
			return false;
		}
		
		if(500 == proto.getRespCode() || 501 == proto.getRespCode()) {
			ScLibs.Out("error encountered: 15...");
			this.interfaceErrorCodeReturn(80023);
			return false;
		}
		else if(503 == proto.getRespCode()) {
			ScLibs.Out("error encountered: 16...");
			this.interfaceErrorCodeReturn(80019);
			return false;
		}
		else if(410 == proto.getRespCode()) {
			ScLibs.Out("error encountered: 17...");
			this.interfaceErrorCodeReturn(80027);
			return false;
		}
		else if(412 == proto.getRespCode()) {
			ScLibs.Out("error encountered: 18...");
			this.interfaceErrorCodeReturn(80015);
			return false;
		}
		else if(200 != proto.getRespCode()) {
			ScLibs.Out("error encountered: 19...");
			this.interfaceErrorCodeReturn(80027);
			return false;
		} else if (!proto.parse(sResp)) {
			ScLibs.Out("error encountered: 20...");
			this.interfaceErrorCodeReturn(80027);
			return false;
		}
		
		m_stage = RTSP_STAGE_DESCRIBE;
		return true;
	}
	
	private boolean rtspDescribe() {
		
		boolean blRes = false;
		
		String sReq = "DESCRIBE rtsp://" + httpInfo.getIp() + ":" + getPort() + httpInfo.getUri() + " RTSP/1.0\r\n"
		    + "CSeq: " + getSeq() + "\r\n"
		    + "Accept: application/sdp\r\n"
		    + "Viewer: " + getAgent() + "\r\n"
		    + "\r\n";
        // The reply has a header, checked like the others, and then an SDP body that is read
        // separately below.
        ScLibs.Out("rtspDescribe:" + sReq);
		if(2 == m_tunnel) {
			sReq = Base64.encode(sReq);
		}
		if (!m_proto.sndRequest(sReq)) {
			this.interfaceErrorCodeReturn(80027);
			return blRes;
		}
		
		ProtoHTTP proto = m_proto;
		if (2 == m_tunnel) {
			proto = m_proto_get;
		}
		
		String sResp = proto.rcvHttpHeader(TIMEOUT);
		if (sResp == null) {
			ScLibs.Out("No response: rtspDescribe...");
			this.interfaceErrorCodeReturn(80027);
			return blRes;
		}
		
		/////////////////////////////////////////////////////////////////////////////////////
		//  Some RTSP servers send 0x0 instead of 0x0A after a CR in the header;          //
		//  change the following octet: 0x0 ==>> 0x0A                                     //
		/////////////////////////////////////////////////////////////////////////////////////
		byte[] correctStream = sResp.getBytes().clone();
		ScLibs.Out("index of \\0====>" + sResp.indexOf("\0"));
		ScLibs.Out(sResp.getBytes());
		for(int i = 0; i < (sResp.getBytes().length - 1); i++) {
			if(sResp.getBytes()[i] == 13) {
				if(sResp.getBytes()[i+1] == 0) {
					correctStream[i+1] = 10;
				}
			}
		}
		// Only proto.parse receives the corrected text. The status checks below go by
		// proto.getRespCode().
		sResp = new String(correctStream, 0, sResp.getBytes().length);
		if(500 == proto.getRespCode() || 501 == proto.getRespCode()) {
			this.interfaceErrorCodeReturn(80023);
			return blRes;
		}
		else if(503 == proto.getRespCode()) {
			this.interfaceErrorCodeReturn(80019);
			return blRes;
		}
		else if(410 == proto.getRespCode()) {
			this.interfaceErrorCodeReturn(80027);
			return blRes;
		}
		else if(412 == proto.getRespCode()) {
			this.interfaceErrorCodeReturn(80015);
			return blRes;
		}
		else if(200 != proto.getRespCode()) {
			this.interfaceErrorCodeReturn(80027);
			return blRes;
		} else if (!proto.parse(sResp)) {
			this.interfaceErrorCodeReturn(80027);
			return blRes;
		}
		
		ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The body read is limited to 8 KiB packets before rcvResponse collects the SDP into
        // output, which m_sdp then parses.
        proto.setMaxPacketSize(8 * 1024);
		
		if (!proto.rcvResponse(5000, 0, output)) {
			this.interfaceErrorCodeReturn(80027);
			return blRes;
		}

		if (!m_sdp.parse(output.toString())) {
			this.interfaceErrorCodeReturn(80027);
			return blRes;
		}

		m_stage = RTSP_STAGE_SETUP;
		
		blRes = true;
		return blRes;
	}
	
	private boolean rtspSetup() {
		
		boolean blRes = false;
		
		String sReq = null;
		
		ScLibs.Out("enter rtspSetup...\n");
		
		int nSetup = 0;
		// Audio is set up first. The decoder comes from the payload type plus the rtpmap value.
		// AAC also gets its config from fmtp, plus the player and this object. G.711 gets the
		// payload type.
		SdpMdesc audio = m_sdp.getMediaDesc("audio");
		if (audio != null) {
			m_apt = audio.iPayloadTyp;
			SdpMattr sdpm = audio.getMattr("rtpmap");
			m_adec = Registry.getAudioDecoder(audio.iPayloadTyp, sdpm == null ? null : sdpm.sValue);
			
			if (m_adec instanceof AACDecoder)
			{
				SdpMattr fmtp = audio.getMattr("fmtp");
				AACConfig aaccfg = AACConfig.parse(fmtp);
				((AACDecoder)m_adec).setConfig(aaccfg);
				((AACDecoder)m_adec).setM_pif(m_pif);
				((AACDecoder)m_adec).setRtspHander(this);
			}
			else if(m_adec instanceof G711Decoder) {
				((G711Decoder)m_adec).setPT(m_apt);
			}
			if(m_adec != null) {
				svAudioInfo.setSamplerate(m_adec.getRate());
				svAudioInfo.setAudioType(m_adec.getAudioTagNumber());
				interfacePutAudioInfo(svAudioInfo);
				ScLibs.Out("rtspSetup: having audio media description...\n");
			}
			else {
				ScLibs.Out("rtspSetup: having audio media description but not associated decoder found...\n");
			}
		}
		// A SETUP is sent for audio only when a decoder was found and a control attribute exists.
		// nSetup counts the SETUPs actually sent.
		if (audio != null && m_adec != null) {
			SdpMattr ctrl = audio.getMattr("control");
			if (ctrl != null) {
				nSetup ++;
				
				if (0 == m_tunnel) {
					if (getRtpPort(audio) == false) {
						this.interfaceErrorCodeReturn(80027);
						ScLibs.Out("ProtoRTSP: rtspSetup: get smaCtrl fail");
						return blRes;
					}
				}

				// The track URI is the stream URI plus "/" plus the control value. For example,
				// protocol "RTP/AVP" in tunnel mode gives "RTP/AVP/TCP;unicast;interleaved=0-1".
				// Video uses channels 2-3 so recv can tell the two apart by payload type.
				sReq = "SETUP rtsp://" + httpInfo.getIp() + ":" + getPort()+ httpInfo.getUri() + "/" + ctrl.sValue + " RTSP/1.0\r\n"
				 + "CSeq: " + getSeq() + "\r\n"
				 + "Transport: " + audio.sProtocol + ((0 != m_tunnel) ? "/TCP;unicast;interleaved=0-1" : (";unicast;" + "client_port=" + m_rtpa.getPort() + "-" + (m_rtpa.getPort() + 1))) + "\r\n"
				 + "Viewer: " + getAgent() + "\r\n"
				 + "\r\n"; 
				ScLibs.Out("rtspSetup:" + sReq);
				if(2 == m_tunnel) {
					sReq = Base64.encode(sReq);
				}
				if (!m_proto.sndRequest(sReq)) {
					this.interfaceErrorCodeReturn(80027);
					ScLibs.Out("ProtoRTSP: rtspSetup: send request fail");
					return blRes;
				}

				ProtoHTTP proto = m_proto;
				if (2 == m_tunnel) {
					proto = m_proto_get;
				}

				String sResp = proto.rcvHttpHeader(TIMEOUT);
				if (sResp == null) {
					ScLibs.Out("No response: rtspSetup...video");
					this.interfaceErrorCodeReturn(80027);
					return blRes;
				}
				ScLibs.Out("ProtoRTSP: rtspSetup: rcv header ------+");
				ScLibs.Out(sResp);
				ScLibs.Out("ProtoRTSP: rtspSetup: rcv header -------");
				
				//////////////////////////
				// Check return code
				//////////////////////////
				if(500 == proto.getRespCode() || 501 == proto.getRespCode()) {
					this.interfaceErrorCodeReturn(80023);
					return blRes;
				}
				else if(503 == proto.getRespCode()) {
					this.interfaceErrorCodeReturn(80019);
					return blRes;
				}
				else if(410 == proto.getRespCode()) {
					this.interfaceErrorCodeReturn(80027);
					return blRes;
				}
				else if(412 == proto.getRespCode()) {
					this.interfaceErrorCodeReturn(80015);
					return blRes;
				}
				else if(200 != proto.getRespCode()) {
					this.interfaceErrorCodeReturn(80027);
					ScLibs.Out("ProtoRTSP: rtspSetup: response code != 200");
					return blRes;
				}
				else if (!proto.parse(sResp)) {
					this.interfaceErrorCodeReturn(80027);
					ScLibs.Out("ProtoRTSP: rtspSetup: rcv header error");
					return blRes;
				} 
				
				// UDP mode passes the server's Transport header and address to the audio ProtoRTP
				// through traversal.
				if (0 == m_tunnel && proto.parse(sResp)) {
					String sTrans = proto.getParameter("Transport");
					m_rtpa.traversal(httpInfo.getIp(), sTrans);
				}

				// The session id from the audio reply is kept. The video reply below fills it only
				// if it is still empty.
				m_session = proto.getParameter("Session");
			}
		}

		SdpMdesc video = m_sdp.getMediaDesc("video");
		if (video != null) {
			m_vpt = video.iPayloadTyp;
			SdpMattr sdpm = video.getMattr("rtpmap");
			m_vdec = Registry.getVideoDecoder(video.iPayloadTyp, sdpm == null ? null : sdpm.sValue);
		}
		
		// Video is set up only with a decoder. Any decoder other than H.264 is accepted only for
		// payload type 26, and anything else ends setup with 80006.
		if (video != null && m_vdec != null) {
			// only MJPEG (payload type 26) and H.264 are supported
			if (m_vpt != 26 && !(m_vdec instanceof H264NalDecoder)) {
				this.interfaceErrorCodeReturn(80006);
				return blRes;
			}
			if (m_vdec instanceof H264NalDecoder) 
			{
				((H264NalDecoder)m_vdec).render(m_pif);
				((H264NalDecoder)m_vdec).setFpsBpsHander(this);
				SdpMattr fmtp = video.getMattr("fmtp");
				// fmtp is split on ';' and then on '='. The sprop-parameter-sets value is taken by
				// substring instead, because Base64 '=' padding would be lost by the split.
				String[] m_sdp2nd = (fmtp == null) ? new String[0] : fmtp.sValue.split(";");
				for(int i = 0 ; i< m_sdp2nd.length; i++) {
					String sdpinformation[] = m_sdp2nd[i].split("=");
					ScLibs.Out("xx" + m_sdp2nd[i] + " \n");
					if(sdpinformation[0].equals("sprop-parameter-sets")) {
						sdpinformation[1] = m_sdp2nd[i].substring("sprop-parameter-sets".length() + 1);
						ScLibs.Out("yy " + sdpinformation[0] + " \n");
						ScLibs.Out("yyv " + sdpinformation[1] + " \n");
						// The value holds the SPS and PPS, comma-separated, in that order. Only
						// the first matching entry is used, because of the break below.
						String spsPPS[] = sdpinformation[1].split(",");
						byte[] spsData = Base64.decodeToByte(spsPPS[0].trim());
						// This is a copy of the SPS with one extra zero byte at the end. It goes
						// to setH264SPSData and to NAL_retrieveFrameDimension, which fills the
						// luma width and height used for the video info.
						byte[] spsData2 = new byte[spsData.length +1];
						System.arraycopy(spsData, 0, spsData2, 0, spsData.length);
						spsData2[spsData.length] = (byte) 0x00;
						if(Utils.apiLevelJellyBeanAndAbove()) {
							((H264NalDecoder)m_vdec).setH264SPSData(true, spsData2, 0, spsData2.length);
						}
						((H264NalDecoder)m_vdec).NAL_retrieveFrameDimension(spsData2, 0, spsData2.length);
						// check image width and image height for SPS
						ScLibs.Out("spsData  = " + Arrays.toString(spsData2));
						ScLibs.Out("image width = " + ((H264NalDecoder)m_vdec).m_picWidthSampleLuma + " image height="+ ((H264NalDecoder)m_vdec).m_picHeightSampleLuma);
						svVideoInfo.setResolutionWidth(((H264NalDecoder)m_vdec).m_picWidthSampleLuma);
						svVideoInfo.setResolutionHeight(((H264NalDecoder)m_vdec).m_picHeightSampleLuma);
						((H264NalDecoder)m_vdec).setContext(context);
						((H264NalDecoder)m_vdec).setResolution(((H264NalDecoder)m_vdec).m_picWidthSampleLuma, ((H264NalDecoder)m_vdec).m_picHeightSampleLuma);
						// The SPS gets the 00 00 00 01 start code in front. The array has one
						// spare byte, but only spsData.length + 4 bytes are passed to
						// decodeRawNal.
						byte[] spsIS = new byte[spsData.length + 4 + 1];
						spsIS[0] = 0x00;
						spsIS[1] = 0x00;
						spsIS[2] = 0x00;
						spsIS[3] = 0x01;
						System.arraycopy(spsData, 0, spsIS , 4, spsData.length);
						ScLibs.Out("len 1 ="+ (spsData.length + 4));
						ScLibs.Out("sps  = " + Arrays.toString(spsData));
						// decode SPS
						((H264NalDecoder)m_vdec).decodeRawNal(true, spsIS, 0, spsData.length + 4);
						// decode PPS
						byte[] ppsData = Base64.decodeToByte(spsPPS[1].trim());
						// The PPS is framed the same way and decoded right after the SPS, so the
						// decoder has both before any frame arrives.
						byte[] ppsIS = new byte[ppsData.length + 4 + 1];
						ppsIS[0] = 0x00;
						ppsIS[1] = 0x00;
						ppsIS[2] = 0x00;
						ppsIS[3] = 0x01;
						System.arraycopy(ppsData, 0, ppsIS , 4, ppsData.length);
						ScLibs.Out("len 2 ="+ (ppsData.length + 4));
						((H264NalDecoder)m_vdec).decodeRawNal(true, ppsIS, 0, ppsData.length + 4);
						break;
					}
				}
			}
			// Video info is sent at setup time. For H.264 it carries the SPS dimensions. For MJPEG
			// it is sent without them, which recv later fills in.
			svVideoInfo.setVideoType(m_vdec.getVideoTagNumber());
			interfacePutVideoInfo(svVideoInfo);
			SdpMattr ctrl = video.getMattr("control");
			if (ctrl != null) {
				nSetup ++;
				
				if (0 == m_tunnel) {
					if (getRtpPort(video) == false) {
						this.interfaceErrorCodeReturn(80027);
						return blRes;
					}
				}

				sReq = "SETUP rtsp://" + httpInfo.getIp() + ":" + getPort() + httpInfo.getUri() + "/" + ctrl.sValue + " RTSP/1.0\r\n"
				 + "CSeq: " + getSeq() + "\r\n"
				 + "Transport: " + video.sProtocol + ((0 != m_tunnel) ? "/TCP;unicast;interleaved=2-3" : (";unicast;" + "client_port=" + m_rtpv.getPort() + "-" + (m_rtpv.getPort() + 1))) + "\r\n"
				 + "Viewer: " + getAgent() + "\r\n"
				 + "\r\n"; 
				if(2 == m_tunnel) {
					sReq = Base64.encode(sReq);
				}
				if (!m_proto.sndRequest(sReq)) {
					this.interfaceErrorCodeReturn(80027);
					return blRes;
				}

				ProtoHTTP proto = m_proto;
				if (2 == m_tunnel) {
					proto = m_proto_get;
				}

				String sResp = proto.rcvHttpHeader(TIMEOUT);
				
				if (sResp == null) {
					ScLibs.Out("No response: rtspSetup...audio");
					this.interfaceErrorCodeReturn(80027);
					return blRes;
				}
				//////////////////////////
				// Check return code
				//////////////////////////
				if(500 == proto.getRespCode() || 501 == proto.getRespCode()) {
					this.interfaceErrorCodeReturn(80023);
					return blRes;
				}
				else if(503 == proto.getRespCode()) {
					this.interfaceErrorCodeReturn(80019);
					return blRes;
				}
				else if(410 == proto.getRespCode()) {
					this.interfaceErrorCodeReturn(80027);
					return blRes;
				}
				else if(412 == proto.getRespCode()) {
					this.interfaceErrorCodeReturn(80015);
					return blRes;
				}
				else if(200 != proto.getRespCode()) {
					this.interfaceErrorCodeReturn(80027);
					return blRes;
				}
				else if (!proto.parse(sResp)) { 
					this.interfaceErrorCodeReturn(80027);
					return blRes;
				} 
				
				if (0 == m_tunnel && proto.parse(sResp)) {
					String sTrans = proto.getParameter("Transport");
					m_rtpv.traversal(httpInfo.getIp(), sTrans);
				}

				// The audio reply's session id wins when both SETUPs return one.
				if (m_session == null || m_session.length() <= 0) {
					m_session = proto.getParameter("Session");
				}
			}
		}
		// Fails when no SETUP was sent. Otherwise the id is cut at the first ';', so
		// "ab12;timeout=60" becomes "ab12", and an empty id becomes null so no Session header is
		// added.
		if (nSetup <= 0) {
			this.interfaceErrorCodeReturn(80027);
			return blRes;
		}
		else if (m_session != null && m_session.length() > 0) {
			int ncol = m_session.indexOf(';');
			if (ncol > 0) {
				m_session = m_session.substring(0, ncol);
			}
		}
		else {
			m_session = null;
		}

		m_stage = RTSP_STAGE_PLAY;
		
		blRes = true;
		return blRes;
	}
	
	private boolean rtspPlay() {
		boolean blRes = false;
		
		// Asks the server to play from the start of the stream, with npt=0.000 and no end time.
		// The Session header is left out when none was returned.
		String sReq = "PLAY rtsp://" + httpInfo.getIp() + ":" + getPort() + httpInfo.getUri() + "/ RTSP/1.0\r\n"
			+ "CSeq: " + getSeq() + "\r\n"
			+ ((m_session == null) ? "" : ("Session: " + m_session + "\r\n"))
			+ "Range: npt=0.000-\r\n"
			+ "Viewer: " + getAgent() + "\r\n"
			+ "\r\n";
		ScLibs.Out("NEW Library....");
		ScLibs.Out("rtspPlay:" + sReq);
		if(2 == m_tunnel) {
			sReq = Base64.encode(sReq);
		}
		if (!m_proto.sndRequest(sReq)) {
			this.interfaceErrorCodeReturn(80027);
			return blRes;
		}
		
		ProtoHTTP proto = m_proto;
		if (2 == m_tunnel) {
			proto = m_proto_get;
		}
		
		String sResp = proto.rcvHttpHeader(TIMEOUT);
		if (sResp == null) {
			ScLibs.Out("No response: rtspPlay...");
			this.interfaceErrorCodeReturn(80027);
			return blRes;
		}
		//////////////////////////
		// Check return code
		//////////////////////////
		if(500 == proto.getRespCode() || 501 == proto.getRespCode()) {
			this.interfaceErrorCodeReturn(80023);
			return blRes;
		}
		else if(503 == proto.getRespCode()) {
			this.interfaceErrorCodeReturn(80019);
			return blRes;
		}
		else if(410 == proto.getRespCode()) {
			this.interfaceErrorCodeReturn(80027);
			return blRes;
		}
		else if(412 == proto.getRespCode()) {
			this.interfaceErrorCodeReturn(80015);
			return blRes;
		}
		else if(200 != proto.getRespCode()) {
			this.interfaceErrorCodeReturn(80027);
			return blRes;
		} 
		else if (!proto.parse(sResp)) {
			this.interfaceErrorCodeReturn(80027);
			return blRes;
		}
		
		// In the tunnel modes a new ProtoRTP with no media description reads from the reply
		// connection's socket. It replaces m_rtpa and carries both interleaved media to recv.
		if (1 == m_tunnel || 2 == m_tunnel) {
			m_rtpa = new ProtoRTP(null, this, m_pif);
			try {
				m_rtpa.tunnel(m_tunnel, proto.getSocket().getInputStream());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		interfaceStateCodeReturn(60002);//stream is prepared to play

		if (m_rtpa != null) {//Audio
			m_rtpa.start();
		}
		
		if (m_rtpv != null) {//Video
			m_rtpv.start();
		}
		interfaceStateCodeReturn(60003);//stream has begun to playback.
		this.m_stage = RTSP_STAGE_PLAYING;
		// Starts the first byte-rate window, so the first getBPS measures from the moment playback
		// began.
		this.m_tmbegin = System.currentTimeMillis();
		blRes = true;
		return blRes;
	}
	
	private boolean rtspPause() {
		boolean blRes = false;
		return blRes;
	}

	@Override
	public void setAudioEnable(boolean enable) {
		// Only gates decoding in recv. Audio packets are still received and counted.
		this.audioEnable = enable;
		
	}
	
	public boolean getAudioEnable() {
		return audioEnable;
	}

	private boolean rtspTeardown() {
		// Only the request is sent here. It returns true without sending when m_proto is null, and
		// cleanDataSession reads the reply.
		String sReq = "TEARDOWN rtsp://" + httpInfo.getIp() + ":" + getPort() + httpInfo.getUri() + "/ RTSP/1.0\r\n"
        + "CSeq: " + getSeq() + "\r\n"
        + ((m_session == null) ? "" : ("Session: " + m_session + "\r\n"))
        + "Viewer: " + getAgent() + "\r\n"
        + "\r\n";
		
		if(2 == m_tunnel) {
			sReq = Base64.encode(sReq);
		}
		
		try {
			ScLibs.Out("send RTSP TEARDOWN....");
			if (m_proto != null) {
				if (!m_proto.sndRequest(sReq))
				{
					return false;
				}				
			}		
		} catch (Exception e) {
			ScLibs.Out("Exception: after issuing RTSP TEARDOWN....");
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Reads and discards one reply header from the reply connection, waiting up to TIMEOUT. Any
	 * exception, including one from a connection that is already gone, is logged and swallowed.
	 */
	public void cleanDataSession() {	
		try {
			ProtoHTTP proto = m_proto;
			if (2 == m_tunnel) {
				proto = m_proto_get;
			}
			ScLibs.Out("clean rx session begin after issuing RTSP TEARDOWN....");
			proto.rcvHttpHeader(TIMEOUT);
			ScLibs.Out("clean rx session end after issuing RTSP TEARDOWN....");
		} catch (Exception e) {
			ScLibs.Out("Exception: cleanDataSession after RTSP TEARDOWN....");
			e.printStackTrace();
		}
	}
	
	@Override
	public void stop() {		
		// Kills the timer first so no new heartbeat starts. Then, under the lock, a live stream
		// gets a fresh command connection (start() closed its own) and a TEARDOWN.
		interfaceStateCodeReturn(60004);
		killKeepAliveTimer();
		synchronized (m_cmdLock) {
		if(isLiveStreamingON) {
			if(!setupRTSPCommandSession(RTSP_CMD)) {
				System.out.println("FAIL to RESETUP RTSP command session !!!!! ~~~~~~~~~~~~~~~~~");
			}
			if(rtspTeardown()) {
				System.out.println("rtsp TEARDOWN issued...~~~~~~~~~~~~~~~~~");
				
				System.out.println("main live view is TERMINATED...~~~~~~~~~~~~~~~~~");
			}
			isLiveStreamingON = false;
		}
		}
		
		// This last state code is sent before m_pif is cleared so that it reaches the player.
		// Callbacks after this point are dropped.
		interfaceStateCodeReturn(60005);
		
		m_pif = null;
		m_exit = true;
		
		
		// RTP readers are closed before the command and GET connections. The tunnel reader reads
		// from the GET connection's socket.
		if (m_rtpa != null)
		{			
			ScLibs.Out("stop streaming...m_rtpa close");
			
			m_rtpa.close();
			m_rtpa = null;
		}
		
		if (m_rtpv != null)
		{
			ScLibs.Out("stop streaming...m_rtpv close");
			
			m_rtpv.close();
			m_rtpv = null;
		}
		
		synchronized (m_cmdLock) {
		if (m_proto != null)
		{
			ScLibs.Out("stop streaming...m_proto close");
			
			m_proto.close();
			m_proto = null;
		}
		
		}
		if (m_proto_get != null)
		{
			ScLibs.Out("stop streaming...m_proto_get close");
			m_proto_get.close();
			m_proto_get = null;
		}
		
		// Only the AAC and H.264 decoders are stopped explicitly. The other decoders hold nothing
		// that this class releases.
		if (m_adec != null && m_adec instanceof AACDecoder)
		{
			ScLibs.Out("stop streaming...m_adec stop");
			((AACDecoder) m_adec).stop();
		}
		
		if (m_vdec != null && m_vdec instanceof H264NalDecoder)
		{
			ScLibs.Out("Exception: stop streaming...m_vdec stop");
			((H264NalDecoder) m_vdec).stop();
		}
			
		if (m_exit)
		{
			
		}
	}

	@Override
	public boolean start() {
		
		boolean blRes = false;
		
		// Re-armed on each start so the first decoded bitmap of every session resends the video
		// info.
		isMjpegFirst = true;
		
		m_exit = false; //start stop flag...
		
		interfaceStateCodeReturn(60001);//preparing to start streaming now...
		
		try
		{
			ScLibs.Out("ProtoRTSP: start: call rtspConnect()");
			// Each failed step reports its own status code and calls stop(). start() adds a second
			// code for every step except setup.
			if(!rtspConnect()) {	
				ScLibs.Out("ProtoRTSP: start: rtspConnect fail");
				this.interfaceErrorCodeReturn(80027);
				stop();
			}
			//call RTSP Describe
			else if (!rtspDescribe()) {			
				ScLibs.Out("ProtoRTSP: start: rtspDescribe fail");
				this.interfaceErrorCodeReturn(80009);
				stop();
			}
			//call RTSP Setup
			else if(!rtspSetup()) {			
				stop();
				ScLibs.Out("ProtoRTSP: start: rtspSetup fail");
			}
			//call RTSP Play
			else if(!rtspPlay()) {			
				ScLibs.Out("ProtoRTSP: start: rtspPlay fail");
				this.interfaceErrorCodeReturn(80012);
				stop();
			}
			else {
				// The command connection is closed once PLAY succeeds. Later commands and
				// heartbeats each open their own, while the GET connection stays open for the
				// media.
				isLiveStreamingON = true;
				System.out.println("main live view is ON GOING...~~~~~~~~~~~~~~~~~");
				closeRTSPCommandSession();
				blRes = true;
			}
		}
		catch(Exception e)
		{
			ScLibs.Out("Exception: after RTSP try to start streaming....");
			e.printStackTrace();
			stop();
		}
		
		return blRes;
	}
	

	public boolean prepare() {

		// Only resets the stage and always returns true. No connection is made until start().
		m_stage = RTSP_STAGE_CONNECT;

		return true;
	}
	
	public boolean isStoped() {
		return m_exit;
	}

	/**
	 * Returns bytes per second since the last call or since PLAY, then starts a new window. For
	 * example, 250000 bytes over 2000 ms gives 125000.0. A call in the same millisecond divides by
	 * zero and gives Infinity, or NaN if no bytes arrived.
	 */
	public float getBPS() {
		long tmNow = System.currentTimeMillis();
		float fBps = (m_nbytes * 1000.0f) / (tmNow - m_tmbegin);
		m_nbytes = 0;
		m_tmbegin = tmNow;
		return fBps;
	}

	public void interfaceStateCodeReturn(int statectrl) {
		if(m_pif != null)
			m_pif.stateCodeReturn(statectrl);
	}
	
	public void RingSound() {
		try {
			// Plays the default notification sound using the context from setContext. Failures,
			// including a null Ringtone, are caught and logged.
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, uri);
			r.play();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setContext (Context ctx) {
		this.context = ctx;
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Get Decoder Type...
	//////////////////////////////////////////////////////////////////////////
	public String getAudioType() {
		// Both type getters return null until rtspSetup has chosen a decoder.
		if(this.m_adec != null)
			return this.m_adec.getDecoderName();
		else
			return null;
	}
	
	public String getVedioType() {
		if (this.m_vdec != null)
			return this.m_vdec.getVedioDecoderType();
		else 
			return null;
	}
	
	//////////////////////////////////////////////////////////
	// Put Audio frame & Video frame info to UI...
	//////////////////////////////////////////////////////////
	public void updateFpsBpsWH(int w, int h) {
		// Frame rate is measured over windows longer than one second. For example, 26 frames over
		// 1040 ms gives 26 * 1000 / 1040 = 25. The bit-rate field gets getBPS's bytes-per-second
		// value, which also resets the byte counter.
		svVideoInfo.setResolutionWidth(w);
		svVideoInfo.setResolutionHeight(h);
		if (vFPS != null) {
			long tmNow = System.currentTimeMillis();
			vFPS.iFrmCnt += 1;
			// The first frame only sets the window start. It is still counted, so the first window
			// includes it.
			if (vFPS.lBegTM <= 0) {
				vFPS.lBegTM = tmNow;
			}
			else {
				long tmd = tmNow - vFPS.lBegTM;
				if (tmd > 1000) {
					svVideoInfo.setFrameRate((int)(vFPS.iFrmCnt * 1000.0f / tmd));
					svVideoInfo.setBitRate((int)this.getBPS());
					interfacePutVideoInfo(svVideoInfo);
					vFPS.lBegTM = tmNow;
					vFPS.iFrmCnt = 0;
				}
			}
		}
	}
	
	//////////////////////////
	// Frame Information
	/////////////////////////
	private class VideoFPS {
		/**
		 * lBegTM is the start of the current window in milliseconds, with 0 meaning not started.
		 * iFrmCnt is the number of frames seen since then.
		 */
		long lBegTM;
		int iFrmCnt;
		public VideoFPS() {
			lBegTM = 0;
			iFrmCnt = 0;
		}
	}
	
	public void createKeepAliveTimer() {
		// Creates at most one Timer, which runs the shared task on its own thread, first after the
		// initial delay and then at the fixed period.
		if(keepAliveTimer == null) {
			  keepAliveTimer = new Timer();
			  initializeTimerTask();
			  keepAliveTimer.schedule(keepAliveTimerTask, keepAlivePacketInitialDelay,
			    keepAlivePacketIssuedTimePeriod);
		  }
	}
	
	public void initializeTimerTask() {
		// The task is created once and only calls issueHeartbeatPacket, so every heartbeat runs on
		// the Timer thread.
		if(keepAliveTimerTask == null) {
			  keepAliveTimerTask = new TimerTask() {
			   @Override
			   public void run() {
			    issueHeartbeatPacket();
			   }
			  };
		  }
	}

	public void issueHeartbeatPacket() {
		// Holding m_cmdLock keeps a heartbeat from replacing m_proto while stop() is sending
		// TEARDOWN. Connecting to the heartbeat URI is the whole heartbeat, so the connection is
		// closed right away.
		synchronized (m_cmdLock) {
		if(heartbeatEnabled) {
			if(!setupRTSPCommandSession(HB_CMD)) {
				ScLibs.Out("setup RTSP cmd session for heartbeat fail!");
			}
			else {
				closeRTSPCommandSession();
			}
		}
		}
	}
	
	public void killKeepAliveTimer() {
		// Cancel stops future runs. A heartbeat already running finishes, and the field is nulled
		// so createKeepAliveTimer could build a new timer.
		if(keepAliveTimer!=null) {
			 keepAliveTimer.cancel();
			  keepAliveTimer = null;
			  System.out.println("keep-alive timer is terminated.....");
		  }
	}
}
