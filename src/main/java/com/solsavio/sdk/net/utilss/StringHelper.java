package com.solsavio.sdk.net.utilss;

public class StringHelper {

	/** True for null, empty or whitespace only. */
	public static boolean isBlank(String s) {
		// trim drops every character up to U+0020, so tabs and newlines count as blank.
		return s == null || s.trim().length() == 0;
	}
}
