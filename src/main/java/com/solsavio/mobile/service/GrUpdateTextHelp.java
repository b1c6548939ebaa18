package com.solsavio.mobile.service;

import java.util.Locale;

public class GrUpdateTextHelp {

	/** A byte count as text, e.g. 1.2M or 340.0K. */
	public static String formatSize(long bytes) {
		if (bytes >= 1024 * 1024) {
			return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024f));
		}
		return String.format(Locale.US, "%.1fK", bytes / 1024f);
	}
}
