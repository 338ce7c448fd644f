package com.sc.lib.proto.http;

import com.sc.lib.Xmap;

/**
 * Parses a header block: an optional status line ("HTTP/1.0 200 OK", "RTSP/1.0 200 OK") and
 * "Name: value" lines, as a response or as one part of a multipart body.
 */
public class ParseHTTP {
	protected int m_code = 0;
	private Xmap m_params = new Xmap();

	/**
	 * Replaces the parameters with those of s. A status line, if s has one, sets the response code;
	 * lines without a colon (a multipart boundary, say) are skipped. False for null or empty input.
	 */
	public boolean parse(String s) {
		m_params.clear();
		if (s == null || s.length() <= 0) {
			return false;
		}
		String[] lines = s.split("\r\n|\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			if (i == 0 && (line.startsWith("HTTP/") || line.startsWith("RTSP/"))) {
				String[] tokens = line.split(" +");
				try {
					m_code = Integer.parseInt(tokens[1].trim());
				} catch (Exception e) {
					m_code = 0;
					return false;
				}
				continue;
			}
			int pos = line.indexOf(':');
			if (pos > 0) {
				m_params.put(line.substring(0, pos).trim().toLowerCase(), line.substring(pos + 1).trim());
			}
		}
		return true;
	}

	/**
	 * The value of the named header (any case), null when absent.
	 */
	public String getParameter(String name) {
		return (name == null) ? null : (String) m_params.get(name.toLowerCase());
	}

	public int getRespCode() {
		return m_code;
	}

	/**
	 * Content-Length, or -1 when absent or not a number.
	 */
	public int getLength() {
		try {
			return Integer.parseInt(getParameter("Content-Length"));
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * A multipart body (e.g. multipart/x-mixed-replace), each part with its own header.
	 */
	public boolean isMixed() {
		String type = getParameter("Content-Type");
		return type != null && type.toLowerCase().startsWith("multipart/");
	}

	public boolean isChunked() {
		String te = getParameter("Transfer-Encoding");
		return te != null && te.toLowerCase().contains("chunked");
	}
}
