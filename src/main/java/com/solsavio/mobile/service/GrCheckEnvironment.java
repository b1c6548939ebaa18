package com.solsavio.mobile.service;

import android.content.Context;

import com.solsavio.mobile.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Download manager for the update APK: each startUpdate is a session with its own thread, reported
 * through the GrUpdateHandler callbacks.
 */
public class GrCheckEnvironment {
	private static final String TAG = "GrCheckEnvironment";
	private static GrCheckEnvironment mInstance;

	private int mLastSessionId;
	// A session's connection is kept while it downloads; its file path stays after it ends.
	private final Map<Integer, HttpURLConnection> mConnections = new ConcurrentHashMap<Integer, HttpURLConnection>();
	private final Map<Integer, String> mFilePaths = new ConcurrentHashMap<Integer, String>();

	public static synchronized GrCheckEnvironment getInsatnce() {
		if (mInstance == null) {
			mInstance = new GrCheckEnvironment();
		}
		return mInstance;
	}

	/**
	 * Downloads url to path (a file, or a folder ending in "/" which gets update.apk) and returns
	 * the session id, never 0. The flag, the tag and the context are not used.
	 */
	public synchronized int startUpdate(final String url, String path, boolean flag, Object tag,
			final GrUpdateHandler handler, Context context) {
		final int sessionId = ++mLastSessionId;
		final File file = path.endsWith("/") ? new File(path, "update.apk") : new File(path);
		mFilePaths.put(sessionId, file.getPath());
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(sessionId, url, file, handler);
			}
		}).start();
		return sessionId;
	}

	private void download(int sessionId, String url, File file, GrUpdateHandler handler) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			mConnections.put(sessionId, conn);
			int status = conn.getResponseCode();
			handler.sendConnection(sessionId, status == HttpURLConnection.HTTP_OK ? 0 : status);
			if (status != HttpURLConnection.HTTP_OK) {
				return;
			}
			long total = conn.getContentLength();
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					// Progress only when the length is known, and once per percent step.
					if (total > 0 && (int) (done * 100 / total) != lastPercent) {
						lastPercent = (int) (done * 100 / total);
						handler.sendPercent(sessionId, lastPercent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			handler.sendSuccess(sessionId, 0);
		} catch (Exception e) {
			// Also the way a cancel (clearUrlConnection) ends the read.
			Log.e(TAG, "download session " + sessionId, e);
			file.delete();
			handler.sendException(sessionId, -1, e);
		} finally {
			mConnections.remove(sessionId);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Stops the session's download, if it still runs. The handler may be null. */
	public void clearUrlConnection(int sessionId, GrUpdateHandler handler) {
		HttpURLConnection conn = mConnections.remove(sessionId);
		if (conn != null) {
			conn.disconnect();
		}
	}

	/** The running download's connection, or null before it has connected and once it has ended or was cancelled. */
	public HttpURLConnection getURLConnection(int sessionId) {
		return mConnections.get(sessionId);
	}

	public String getFilePath(int sessionId) {
		return mFilePaths.get(sessionId);
	}
}
