/*
 * Wraps one private SharedPreferences file with typed reads and writes, and stores the coin
 * answer's ret under a fixed key. It also gives the app name and dims the screen behind a dialog.
 * Writes use apply, so a read right after sees the value at once, while the disk write finishes
 * later.
 */
package com.solsavio.mobile.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.sdk.net.model.CoinInfo;

/**
 * All SDK preferences live in one private file; missing keys read as "", 0 or false.
 */
public class ImageUtils {

	private static final String PREFS_NAME = "solsavio_sdk";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setSharePreferences(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).apply();
	}

	public static void setSharePreferences(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).apply();
	}

	public static void setSharePreferences(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).apply();
	}

	public static String getStringKeyForValue(Context context, String key) {
		return getPrefs(context).getString(key, "");
	}

	public static int getIntKeyForValue(Context context, String key) {
		return getPrefs(context).getInt(key, 0);
	}

	/**
	 * Reads a boolean. A key stored here as a string or int would make getBoolean throw
	 * ClassCastException.
	 */
	public static boolean getStringKeyForBoolValue(Context context, String key) {
		return getPrefs(context).getBoolean(key, false);
	}

	public static void setCoinInfoToSharePreferences(Context context, CoinInfo info) {
		// Only ret is kept. Reading it back through getIntKeyForValue with the same key gives 0 if
		// it was never stored.
		setSharePreferences(context, "solsavio_coin_ret", info.getRet());
	}

	public static String getApplicationName(Activity activity) {
		return CommonFunctionUtils.getAppName(activity);
	}

	/**
	 * Dims what lies behind the dialog to the given alpha (0.5f shows it at half brightness).
	 */
	public static void setBackGroundAlpha(Dialog dialog, Activity activity, float bgAlpha) {
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The dim amount is the inverse of bgAlpha: 0.2f gives 0.8, which is nearly black, and 1f
		// gives 0, which means no dimming.
		dialog.getWindow().setDimAmount(1f - bgAlpha);
	}
}
