package com.solsavio.mobile.utils;

public class StringHelper {

	/** true for null, empty or whitespace only */
	public static boolean isBlank(String str) {
		return com.solsavio.sdk.net.utilss.StringHelper.isBlank(str);
	}
}
