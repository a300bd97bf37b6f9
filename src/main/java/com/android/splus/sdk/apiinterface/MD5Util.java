/*
 * Hashes the UTF-8 bytes of a string with MD5 into 32 lowercase hex characters. It returns "" on
 * any exception.
 */
package com.android.splus.sdk.apiinterface;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * 32位小写 md5
	 */
	public static String getMd5toLowerCase(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so the byte -1
				// prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
