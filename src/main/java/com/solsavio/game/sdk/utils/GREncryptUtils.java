package com.solsavio.game.sdk.utils;

import com.solsavio.sdk.net.utilss.MD5;

/**
 * Hashing used for the token request sign.
 */
public class GREncryptUtils {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes; the same as MD5.getMD5String.
	 */
	public static String md5(String str) {
		// The same input always gives the same 32-character hex string, so both sides of the sign
		// must hash the exact same text.
		return MD5.getMD5String(str);
	}
}
