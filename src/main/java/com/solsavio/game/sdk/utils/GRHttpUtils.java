package com.solsavio.game.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.mobile.log.Log;
import com.solsavio.sdk.net.HttpUtility;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Manifest meta-data readers and a plain HTTP GET.
 */
public class GRHttpUtils {

	/**
	 * Returns 0 when the key is absent or not an int.
	 */
	public static int getIntFromMateData(Context context, String key) {
		// Bundle.getInt gives 0 for a missing key and for a value of another type, so a value
		// stored as text also reads as 0.
		return GRPluginFactory.getInstance().getMetaData(context).getInt(key);
	}

	/**
	 * Never returns null: a missing key gives "". Numeric-looking values (stored by aapt as Integer
	 * or Float) are returned as their text.
	 */
	public static String getStringFromMateData(Context context, String key) {
		Bundle metaData = GRPluginFactory.getInstance().getMetaData(context);
		// Bundle.get returns any type, so Integer, Float and Boolean values become their text;
		// true gives "true".
		Object value = metaData.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * GETs url?k=v&... with URL-encoded values and returns the body, or null on failure.
	 */
	public static String httpGet(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Only values are URL-encoded; keys go in as given and must already be
					// URL-safe. A null value is sent empty: {a=null} gives "a=". Parameters follow
					// the map's iteration order.
					query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append("=")
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				}
			}
			String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
			conn = (HttpURLConnection) new URL(fullUrl).openConnection();
			conn.setRequestMethod("GET");
			// Connect and read may each wait up to 10 s, so one call can block about 20 s; on
			// Android it must not run on the main thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any code other than 200, including other 2xx codes, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("solsavio", "httpGet " + url + " failed: " + conn.getResponseCode());
				return null;
			}
			return HttpUtility.readAll(conn.getInputStream(), "UTF-8");
		} catch (IOException e) {
			Log.e("solsavio", "httpGet " + url + " failed", e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null returns.
				conn.disconnect();
			}
		}
	}
}
