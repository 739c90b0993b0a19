/*
 * Turns a Base64 string into plain UTF-8 text with AES/ECB/PKCS5Padding and the fixed KEY. Any
 * failure is printed and answered with null, so callers must check for null.
 */
package com.norromex.show;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the search server's replies: Base64 text of AES/ECB/PKCS5Padding with the key below.
 */
public class AESUtil {
	private static final String KEY = "117show.search.k";

	/** Null on any failure. */
	public static String decrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			// Base64 decoding comes first and decryption second. Invalid Base64, null text or bad
			// padding all end in the catch.
			return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}
}
