package com.solsavio.sdk.net.utilss;

/**
 * Standard Base64 with padding, on one line.
 */
public class Base64 {

	public static String encode(byte[] data) {
		// NO_WRAP leaves out the line breaks DEFAULT would add every 76 characters.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/** Line breaks are ignored; throws IllegalArgumentException on bad input. */
	public static byte[] decode(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
