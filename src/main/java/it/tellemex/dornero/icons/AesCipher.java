/*
 * Generates hex-encoded AES keys and encrypts or decrypts strings with them, passing every key and
 * ciphertext around as uppercase hex text. encrypt and decrypt both turn the hex key back into
 * bytes, run the platform's default "AES" cipher and convert between text and bytes with the
 * platform default charset, so a value round-trips only when both calls run with matching
 * defaults.
 */
package it.tellemex.dornero.icons;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	
	public static String generateKey() throws NoSuchAlgorithmException {
        SecureRandom sr = new SecureRandom();
        KeyGenerator kg = KeyGenerator.getInstance("AES");
        // A 256-bit key is 32 bytes, which bytesToHex turns into 64 hex characters.
        kg.init(256, sr);
        byte[] key = kg.generateKey().getEncoded();
        return bytesToHex(key);
	}
	
	public static String encrypt(String hexKey, String text) 
		throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] raw = hexToBytes(hexKey);
        
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
 
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(text.getBytes());
        return bytesToHex(encrypted);
		
	}
	
	public static String decrypt(String hexKey, String hexEncrypted) 
		throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] raw = hexToBytes(hexKey);
        
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
 
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] original = cipher.doFinal(hexToBytes(hexEncrypted));
        String originalString = new String(original);
        return originalString;
        
	}

    public static byte[] hexToBytes(String str) {
        // Reads two characters per byte and ignores a trailing odd character, so "0aF" yields the
        // single byte 0x0A; a non-hex pair throws NumberFormatException.
        int len = str.length() / 2;
        byte[] buffer = new byte[len];
        for (int i=0; i<len; i++) { 
            buffer[i] = (byte) Integer.parseInt(str.substring(i*2,i*2+2),16);
        }
        return buffer;
    }
	    
    public static String bytesToHex(byte[] buf) {
        if (buf == null) {
            return "";
        } else { 
            StringBuffer result = new StringBuffer(2*buf.length);
            for (int i = 0; i < buf.length; i++) {
                appendHex(result, buf[i]);
            }
            return result.toString();
        }
    }       
    private static final String HEX = "0123456789ABCDEF";
    private static void appendHex(StringBuffer sb, byte b) {
        // Masking after the shift removes sign extension: byte 0xAB is -85, b>>4 is -6, and
        // -6&0x0f is 10, giving "A"; the low nibble 0x0B then gives "B".
        sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
    }   
}
