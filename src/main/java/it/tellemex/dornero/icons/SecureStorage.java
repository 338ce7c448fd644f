/*
 * Stores string values in the application's shared preferences, encrypted with AesCipher under a
 * master key kept as hex in the same preferences. writeSecure creates and saves the master key on
 * first use; readSecure returns null when the master key or the value is missing or decryption
 * fails.
 */
package it.tellemex.dornero.icons;

import it.tellemex.dornero.IoTimApplication;

import java.security.NoSuchAlgorithmException;

public class SecureStorage {
	
	public static String readSecure(String key) {
		
		String value = null;
		String masterKey = getMasterKey();
		if(masterKey != null) {
			value = IoTimApplication.getSharedPrefs().getString(key, null);
			if(value != null) {
				try {
					value = AesCipher.decrypt(masterKey, value);
				} catch (Exception e1) {
					value = null;
				}
			}
		}
		return value;
	}
	
	private static String getMasterKey() {
		return IoTimApplication.getSharedPrefs().getString("MasterEncryptionKey", null);
	}	

	private static void storeMasterKey(String masterKey) {
		IoTimApplication.getSharedPrefs().edit().putString("MasterEncryptionKey", masterKey).commit();
	}	

	public static void writeSecure(String key, String value) {
		String masterKey = getMasterKey();
		if(masterKey == null) {
			try {
				masterKey = AesCipher.generateKey();
			} catch (NoSuchAlgorithmException e) {
				// If key generation fails nothing is stored, and the caller gets no signal.
				return;
			}
			storeMasterKey(masterKey);
		}
		// Encryption failures are swallowed, so the key keeps any earlier value.
		try {
			value = AesCipher.encrypt(masterKey, value);
			IoTimApplication.getSharedPrefs().edit().putString(key, value).commit();
		} catch (Exception e) { }
	}

	public static void removeSecure(String key) {
				
		IoTimApplication.getSharedPrefs().edit().remove(key).commit();
		
	}

}
