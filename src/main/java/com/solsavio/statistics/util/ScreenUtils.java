package com.solsavio.statistics.util;

import android.content.Context;

/**
 * Screen size in the current orientation (width > height in landscape).
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		// Read on every call, so a rotation shows at once; nothing is cached.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
