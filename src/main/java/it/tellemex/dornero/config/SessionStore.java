/*
 * Keeps the current session in static fields, so every caller in the process reads and writes one
 * shared copy without synchronization. Each value lives only in memory except the push token,
 * which is stored in the application's shared preferences and so survives a restart. clearSession
 * wipes identifiers and tokens in one step; the remaining state is reset only through its setters.
 */
package it.tellemex.dornero.config;

import it.tellemex.dornero.IoTimApplication;

import java.util.List;

public class SessionStore {
	
	private static String userId;
	private static String deviceId;
	private static String refreshToken;
	private static String sessionToken;
	private static String activationCode;
	private static String fcmToken;
	private static String gatewayId;
    private static List<String> hosts;
	private static String serverAddress;
    private static boolean loggedIn;
	private static int retryCount;
	private static int accessMode;
	
    public static String getSessionToken() {
		return sessionToken;
	}
	public static void setSessionToken(String sessionToken) {
		SessionStore.sessionToken = sessionToken;
	}
	public static String getUserId() {
		return userId;
	}
	public static void setDeviceId(String deviceId) {
		SessionStore.deviceId = deviceId;
	}
	public static void setUserId(String userId) {
		SessionStore.userId = userId;
	}
	public static void setRefreshToken(String refreshToken) {
		SessionStore.refreshToken = refreshToken;
	}
	public static String getRefreshToken() {
		return refreshToken;
	}
	public static boolean isLoggedIn() {
		return loggedIn;
	}
	public static void setLoggedIn(boolean loggedIn) {
		SessionStore.loggedIn = loggedIn;
	}
	
	/**
	 * Reads the persisted push token under "push_token" and returns an empty string, not null,
	 * when nothing was stored, so callers should test for emptiness.
	 */
	public static String getPushToken() {
	    return IoTimApplication.getSharedPrefs().getString("push_token" , "");
	}

	public static void setPushToken(String pushToken) {
	    // commit() writes to disk synchronously on the calling thread, and its success flag is not
	    // checked.
	    IoTimApplication.getSharedPrefs().edit().putString("push_token", pushToken).commit();
	}
	public static int getRetryCount() {
		return retryCount;
	}
	public static void setRetryCount(int retryCount) {
		SessionStore.retryCount = retryCount;
	}
	public static String getActivationCode() {
		return activationCode;
	}
	public static void setActivationCode(String activationCode) {
		SessionStore.activationCode = activationCode;
	}
	
	/**
	 * Nulls the eight string fields but leaves loggedIn, retryCount, accessMode, hosts and the
	 * persisted push token untouched, so a logout that must also reset those has to call their
	 * setters.
	 */
	public static void clearSession() {		
		userId = null;
		deviceId = null;
		
		refreshToken = null;
		sessionToken = null;
		
		activationCode = null;
		fcmToken = null;
		
		gatewayId = null;
		serverAddress = null;
	}
	public static String getFcmToken() {
		return fcmToken;
	}
	public static void setFcmToken(String fcmToken) {
		SessionStore.fcmToken = fcmToken;
	}
	public static String getGatewayId() {
		return gatewayId;
	}
	public static void setGatewayId(String gatewayId) {
		SessionStore.gatewayId = gatewayId;
	}
	public static String getServerAddress() {
		return serverAddress;
	}
	public static void setServerAddress(String serverAddress) {
		SessionStore.serverAddress = serverAddress;
	}
	public static void setHosts(List<String> hosts) {
		SessionStore.hosts = hosts;
	}
	/**
	 * Access mode of the current kit (Kit.AccessMode codes).
	 */
	public static void setAccessMode(int accessMode) {
		SessionStore.accessMode = accessMode;
	}
}
