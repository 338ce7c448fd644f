package com.sc.lib;

import java.io.ByteArrayOutputStream;

/**
 * ByteArrayOutputStream that can hand out its internal buffer without copying it.
 */
public class ExtendBAOS extends ByteArrayOutputStream {
	public ExtendBAOS() {
		super();
	}

	public ExtendBAOS(int size) {
		super(size);
	}

	/**
	 * With copy set, a copy of the size() valid bytes; without, the internal buffer itself, whose
	 * first size() bytes are valid and which the next write or reset changes.
	 */
	public synchronized byte[] toByteArray(boolean copy) {
		return copy ? toByteArray() : buf;
	}
}
