package com.solsavio.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpUtility {

	private static final int TIMEOUT = 15000;
	// state given when the request failed without an HTTP answer
	private static final int STATE_FAILED = -1;

	public enum HttpMethod {
		GET, POST
	}

	/**
	 * Sends params (a ready k=v&... string) as the form body (POST) or the query (GET).
	 * Never returns null: a timeout gives state 408, any other failure STATE_FAILED and a null result.
	 */
	public HttpCallResult callHttpRequestAndResponse(String url, String charset, String params, HttpMethod method) {
		HttpCallResult result = new HttpCallResult();
		HttpURLConnection conn = null;
		try {
			// callers pass "utf8"; the request names it by its standard name
			String cs = (charset == null || "utf8".equalsIgnoreCase(charset)) ? "UTF-8" : charset;
			boolean hasParams = params != null && params.length() > 0;
			String target = url;
			if (method == HttpMethod.GET && hasParams) {
				target = url + (url.contains("?") ? "&" : "?") + params;
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			if (method == HttpMethod.POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + cs);
				OutputStream out = conn.getOutputStream();
				if (hasParams) {
					out.write(params.getBytes(cs));
				}
				out.close();
			} else {
				conn.setRequestMethod("GET");
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			result.state = code;
			result.result = in == null ? null : readAll(in, cs);
		} catch (SocketTimeoutException e) {
			result.state = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
		} catch (Exception e) {
			result.state = STATE_FAILED;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/** Reads the stream to its end as text in this charset, and closes it. */
	public static String readAll(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return new String(buf.toByteArray(), charset);
		} finally {
			in.close();
		}
	}
}
