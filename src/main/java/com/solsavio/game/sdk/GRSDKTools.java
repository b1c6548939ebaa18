package com.solsavio.game.sdk;

import android.content.Context;
import android.os.Bundle;

import com.solsavio.mobile.log.Log;
import com.solsavio.sdk.net.HttpUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Readers for the asset configs and the logic channel meta-data.
 */
public class GRSDKTools {

	/**
	 * Loads assets/<asset> as a properties file; null when it cannot be read.
	 */
	public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
		try {
			InputStream in = context.getAssets().open(assetName);
			Properties prop = new Properties();
			try {
				// Read as UTF-8, because Properties.load on a raw stream assumes ISO-8859-1 and
				// would garble non-Latin values.
				prop.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				// Closed even when load fails; the IOException then reaches the outer catch and
				// the method returns null.
				in.close();
			}
			Map<String, String> map = new HashMap<String, String>();
			// With a key repeated in the file, Properties.load has already kept only the last
			// value.
			for (String key : prop.stringPropertyNames()) {
				map.put(key, prop.getProperty(key));
			}
			return map;
		} catch (IOException e) {
			Log.e("solsavio", "fail to load " + assetName, e);
			return null;
		}
	}

	/**
	 * Returns the text of assets/<assetName>, or null when it is missing or unreadable.
	 */
	public static String getAssetConfigs(Context context, String assetName) {
		try {
			// Same rule as getAssetPropConfig: any IOException gives null.
			return HttpUtility.readAll(context.getAssets().open(assetName), "UTF-8");
		} catch (IOException e) {
			Log.e("solsavio", "fail to load " + assetName, e);
			return null;
		}
	}

	/**
	 * For a meta-data entry <prefix>90001 whose value is true, returns "90001"; otherwise null.
	 */
	public static String getLogicChannel(Context context, String prefix) {
		Bundle metaData = GRPluginFactory.getInstance().getMetaData(context);
		// Bundle key order is not defined, so with several matching true keys any one of them may
		// be returned.
		for (String key : metaData.keySet()) {
			// getBoolean gives false for a non-boolean value, so a value of "1" or "true" as text
			// does not match. Example: prefix "ch_" and key ch_90001 give "90001"; a key equal to
			// the prefix gives "".
			if (key.startsWith(prefix) && metaData.getBoolean(key)) {
				return key.substring(prefix.length());
			}
		}
		return null;
	}

	/**
	 * Whitespace-only strings count as not empty.
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
