/*
 * True only when the whole string matches Android's email address pattern.
 */
package com.solsavio.mobile.utils;

import android.util.Patterns;

public class EmailFormatCheckUtils {

	public static boolean isEmailLegal(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
