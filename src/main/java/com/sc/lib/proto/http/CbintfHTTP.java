/*
 * Single-method callback that is passed a ByteArrayOutputStream of data.
 */
package com.sc.lib.proto.http;

import java.io.ByteArrayOutputStream;

public interface CbintfHTTP {
	public void rcvData(ByteArrayOutputStream baos);
}
