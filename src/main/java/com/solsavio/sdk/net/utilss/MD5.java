/*
 * Hashes text into the hex form used wherever this code compares or stores digests.
 */
package com.solsavio.sdk.net.utilss;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Lower-case 32-character hex MD5 of the UTF-8 bytes.
	 */
	public static String getMD5String(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// The mask keeps the digit in 0..15 for negative bytes, so 0xA5 gives "a5", and
				// writing both nibbles keeps leading zeros, so 0x0F gives "0f".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// every Java platform provides MD5
			throw new IllegalStateException(e);
		}
	}
}
