/*
 * Downloads a URL with an HTTP GET into memory and hands the bytes back as a UTF-8 string or a
 * decoded Bitmap. All three public methods go through one private helper. The helper sets a read
 * timeout and a User-Agent, records the reported content length in a shared static, and may answer
 * through the handler instead of downloading. Every public method returns null when the helper
 * does, and the Bitmap methods also return null when the bytes are not an image.
 */
package com.solsavio.mobile.netControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebSettings;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class GrHttpUtil {
	private static boolean mIsImageViewExies;
	/**
	 * Content length reported by the most recent request, or -1 when unknown; it is shared by all
	 * callers and each request overwrites it.
	 */
	public static int mTotalLength;

	public GrHttpUtil(boolean isImageViewExies) {
		mIsImageViewExies = isImageViewExies;
	}

	/**
	 * Returns null on any exception, and also when the reported length matches the stored
	 * "solsavio_image_length" value, in which case message 1 is sent to the handler instead of
	 * downloading.
	 */
	private static byte[] getByteByURL(String url, Handler handler,
			Context context) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setReadTimeout(5000);
			// On API 17 and later the agent is the device WebView default, fetched with
			// GrBaseInfo.gContext rather than the context argument, plus the SDK version tag;
			// older builds send a fixed string with the same tag.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				String ua = WebSettings
						.getDefaultUserAgent(GrBaseInfo.gContext);
				ua += "; SHGR SolsavioGame/" + GrAPI.getInstance().getVersion();
				conn.setRequestProperty("User-Agent", ua);
			} else {
				conn.setRequestProperty(
						"User-Agent",
						"Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; SHGR SolsavioGame/"
								+ GrAPI.getInstance().getVersion());
			}
			conn.setRequestMethod("GET");
			// An HTTP error status or a connect failure throws here and ends in the catch below,
			// so the caller gets null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int len;
			// getContentLength is -1 when the server sends no length; the result is also kept in a
			// shared static that the next call overwrites, so the check reads this call's own copy.
			int totalLength = conn.getContentLength();
			mTotalLength = totalLength;
			// The skip check runs only with a non-null handler: if the stored value is 1024 and
			// the server reports 1024, message 1 is sent and the body is never read.
			if ((handler != null) && (totalLength == ImageUtils.getIntKeyForValue(context, "solsavio_image_length"))) {
				handler.sendEmptyMessage(1);
				return null;
			}
			// Reads in 2048-byte chunks until end of stream, holding the whole body in memory.
			while ((len = in.read(buffer)) != -1) {
				bout.write(buffer, 0, len);
			}

			return bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	public static String getJSON(String url, Handler handler, Context context) {

		byte[] b = getByteByURL(url, handler, context);
		if (b != null) {
			try {
			return new String(b, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	public static Bitmap getBitmap(String url, Handler handler, Context context) {
		byte[] b = getByteByURL(url, handler, context);
		if (b != null) {
			// decodeByteArray gives null for data it cannot decode, so callers see null for both
			// network and format failures.
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		return null;
	}

	/**
	 * Takes the same path as getBitmap: the bytes are decoded as an image and nothing is written
	 * to storage.
	 */
	public static Bitmap getFile(String url, Handler handler, Context context) {
		byte[] b = getByteByURL(url, handler, context);
		if (b != null) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}
}
