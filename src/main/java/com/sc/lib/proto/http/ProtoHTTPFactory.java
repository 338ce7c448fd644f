/*
 * Returns ProtoHTTPS when https_enable is set, otherwise ProtoHTTP, built from the same address,
 * port and uuid.
 */
package com.sc.lib.proto.http;

public class ProtoHTTPFactory {
	public static ProtoHTTP getInstance(boolean https_enable, String ipAddr, int port, String uuid) {
		return (https_enable) ? new ProtoHTTPS(ipAddr, port, uuid) : new ProtoHTTP(ipAddr, port, uuid);
	}
}
