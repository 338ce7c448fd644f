package com.sc.lib.proto.http;

import com.sc.lib.ScLibs;
import com.sc.lib.Xmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * One HTTP connection over a plain socket: sends a request header (and, for a POST, body data
 * through sndRequest) and reads the reply straight from the socket, one header byte at a time,
 * so that whatever follows a header (an RTSP body, interleaved RTP) stays in the stream for the
 * next reader.
 */
public class ProtoHTTP extends ParseHTTP {
	/**
	 * Milliseconds allowed to connect; also the socket read timeout of every connection.
	 */
	public static int CONNECT_WAIT = 5000;

	protected String sHost = null;
	protected int uPort = 0;
	protected String sUri = null;
	protected Socket sckHTTP = null;
	protected byte[] aTemp = new byte[4096];
	/**
	 * Largest header rcvHttpHeader accepts; in rcvResponse, the size at which the body so far is
	 * handed to cbiHttp, when one is set.
	 */
	protected int maxPackSize = 1024 * 1024;
	protected CbintfHTTP cbiHttp = null;

	private boolean m_get = true;
	private String m_version = "1.1";
	private boolean m_accept = true;
	private boolean m_close = true;
	private String m_agent = null;
	private Xmap m_headers = new Xmap();

	public ProtoHTTP(String host, int port, String uri) {
		sHost = host;
		uPort = port;
		sUri = (uri == null || uri.length() == 0) ? "/" : uri;
	}

	/** GET (default) or, with false, POST. */
	public void setMethodGet(boolean get) {
		m_get = get;
	}

	/** 1.0 or 1.1 (default). */
	public void setHttpVersion(float version) {
		m_version = String.valueOf(version);
	}

	/**
	 * Whether the request carries the general lines "Accept: *&#47;*" and "Connection: close" (both
	 * by default); an RTSP tunnel leaves them out.
	 */
	public void setNonHttpParam(boolean accept, boolean close) {
		m_accept = accept;
		m_close = close;
	}

	public void setUserAgent(String agent) {
		m_agent = agent;
	}

	/** Adds a request header line, or replaces the value of one set before. */
	public void setParameter(String name, String value) {
		int idx = m_headers.getIndex(name);
		if (idx >= 0) {
			m_headers.del(idx);
			m_headers.put(idx, name, value);
		} else {
			m_headers.put(name, value);
		}
	}

	public void setMaxPacketSize(int size) {
		maxPackSize = size;
	}

	public Socket getSocket() {
		return sckHTTP;
	}

	/**
	 * Opens the connection (ProtoHTTPS opens a TLS one); null when it can't.
	 */
	public Socket getSocket(int to, boolean mf, boolean hs) {
		try {
			Socket sck = new Socket();
			sck.connect(new InetSocketAddress(sHost, uPort), to);
			sckHTTP = sck;
		} catch (Exception e) {
			ScLibs.Out("ProtoHTTP: connect " + sHost + ":" + uPort + " failed: " + e);
			sckHTTP = null;
		}
		return sckHTTP;
	}

	/**
	 * Connects and sends the request header. With hs set it returns at once (a POST whose body
	 * follows through sndRequest); otherwise it reads the reply header and is true for a 200.
	 */
	public boolean connect(int to, boolean mf, boolean hs) {
		m_code = 0;
		close();
		if (getSocket(to, mf, hs) == null) {
			return false;
		}
		try {
			sckHTTP.setSoTimeout(to > 0 ? to : CONNECT_WAIT);
			sckHTTP.setTcpNoDelay(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!sndRequest(requestHeader())) {
			return false;
		}
		if (hs) {
			return true;
		}
		String header = rcvHttpHeader(to);
		return parse(header) && 200 == getRespCode();
	}

	private String requestHeader() {
		StringBuilder sb = new StringBuilder();
		sb.append(m_get ? "GET " : "POST ").append(sUri).append(" HTTP/").append(m_version).append("\r\n");
		sb.append("Host: ").append(sHost).append(':').append(uPort).append("\r\n");
		if (m_agent != null) {
			sb.append("User-Agent: ").append(m_agent).append("\r\n");
		}
		if (m_accept && m_headers.getIndex("Accept") < 0) {
			sb.append("Accept: */*\r\n");
		}
		if (m_close) {
			sb.append("Connection: close\r\n");
		}
		for (int i = 0; i < m_headers.size(); i++) {
			sb.append(m_headers.getKey(i)).append(": ").append(m_headers.getVal(i)).append("\r\n");
		}
		sb.append("\r\n");
		ScLibs.Out("ProtoHTTP: request:\n" + sb);
		return sb.toString();
	}

	/** Writes s (ASCII) to the connection. */
	public boolean sndRequest(String s) {
		if (sckHTTP == null || s == null) {
			return false;
		}
		try {
			OutputStream os = sckHTTP.getOutputStream();
			os.write(s.getBytes());
			os.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads one reply header (up to the empty line) and takes the code of its status line, for
	 * HTTP as for RTSP. Null when none came within to ms.
	 */
	public String rcvHttpHeader(int to) {
		String header = rcvHttpHeader(to, false);
		ParseHTTP status = new ParseHTTP();
		if (status.parse(header) && status.getRespCode() > 0) {
			m_code = status.getRespCode();
		}
		return header;
	}

	/**
	 * Reads up to the empty line that ends a header or, with mf set, up to the end of one line (a
	 * chunk size). Null when the connection ends or to ms pass first.
	 */
	public String rcvHttpHeader(int to, boolean mf) {
		if (sckHTTP == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		long begin = System.currentTimeMillis();
		int prev3 = -1, prev2 = -1, prev1 = -1;
		try {
			InputStream is = sckHTTP.getInputStream();
			while (baos.size() < maxPackSize) {
				int c;
				try {
					c = is.read();
				} catch (SocketTimeoutException ste) {
					if (System.currentTimeMillis() - begin < to) {
						continue;
					}
					break;
				}
				if (c < 0) {
					break;
				}
				baos.write(c);
				boolean eol = (prev1 == '\r' && c == '\n');
				if (mf && eol) {
					return baos.toString();
				}
				if (eol && prev3 == '\r' && prev2 == '\n') {
					ScLibs.Out("ProtoHTTP: rcvHttpHeader:\n" + baos);
					return baos.toString();
				}
				prev3 = prev2;
				prev2 = prev1;
				prev1 = c;
			}
		} catch (IOException e) {
			ScLibs.Out("ProtoHTTP: rcvHttpHeader: " + e);
		}
		return null;
	}

	/**
	 * Reads the body of the reply whose header was parsed last into baos: Content-Length bytes, the
	 * chunks of a chunked body, the parts of a multipart body (each handed to cbiHttp), or, with no
	 * length, until the connection ends, to_rcv ms pass, or data stopped for to_read ms (when
	 * to_read > 0). to_rcv <= 0 allows 5 s for each step.
	 */
	public boolean rcvResponse(int to_rcv, int to_read, ByteArrayOutputStream baos) {
		if (baos == null || sckHTTP == null) {
			return false;
		}
		baos.reset();
		long begin = System.currentTimeMillis();
		try {
			InputStream is = sckHTTP.getInputStream();
			if (isChunked()) {
				while (true) {
					String line = rcvHttpHeader(remaining(to_rcv, begin), true);
					if (line == null) {
						return false;
					}
					int size = Integer.parseInt(line.trim().split(";")[0].trim(), 16);
					if (size == 0) {
						return true;
					}
					if (!readBody(is, size, to_rcv, begin, baos)
							|| rcvHttpHeader(remaining(to_rcv, begin), true) == null) {
						return false;
					}
				}
			} else if (isMixed()) {
				ParseHTTP part = new ParseHTTP();
				while (part.parse(rcvHttpHeader(remaining(to_rcv, begin), false))
						&& readBody(is, part.getLength(), to_rcv, begin, baos)) {
					if (cbiHttp != null) {
						cbiHttp.rcvData(baos);
					}
					baos.reset();
				}
				return false;
			} else if (getLength() >= 0) {
				return readBody(is, getLength(), to_rcv, begin, baos);
			}
			long last = begin;
			while (true) {
				int n;
				try {
					n = is.read(aTemp, 0, aTemp.length);
				} catch (SocketTimeoutException ste) {
					n = 0;
				}
				long now = System.currentTimeMillis();
				if (n < 0) {
					return true;
				} else if (n > 0) {
					write(baos, n);
					last = now;
				} else if ((to_rcv > 0 && now - begin > to_rcv)
						|| (to_read > 0 && now - last > to_read && baos.size() > 0)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private int remaining(int to, long begin) {
		return (to > 0) ? (int) (to - (System.currentTimeMillis() - begin)) : 5000;
	}

	private boolean readBody(InputStream is, int len, int to, long begin, ByteArrayOutputStream baos)
			throws IOException {
		while (len > 0) {
			int n;
			try {
				n = is.read(aTemp, 0, Math.min(len, aTemp.length));
			} catch (SocketTimeoutException ste) {
				n = 0;
			}
			if (n < 0 || (n == 0 && remaining(to, begin) <= 0)) {
				return false;
			}
			write(baos, n);
			len -= n;
		}
		return true;
	}

	private void write(ByteArrayOutputStream baos, int n) {
		baos.write(aTemp, 0, n);
		if (cbiHttp != null && maxPackSize > 0 && baos.size() >= maxPackSize) {
			cbiHttp.rcvData(baos);
			baos.reset();
		}
	}

	public void close() {
		if (sckHTTP != null) {
			try {
				sckHTTP.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			sckHTTP = null;
		}
	}
}
