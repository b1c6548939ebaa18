package com.solsavio.mobile.netControl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Starts downloads on a background thread (the work is GrDownUtil$1); results come back on the main
 * thread through this handler.
 */
public class GrDownUtil {

	static final Handler handler = new Handler(Looper.getMainLooper());

	public interface OnDownCompelet {
		void compelet(String url, Object obj, Context context);
	}

	/**
	 * type 0 loads JSON text, type 1 a bitmap. skipHandler may be null; when given, GrHttpUtil sends
	 * it message 1 instead of downloading a body whose length matches the stored image length.
	 */
	public static void download(int type, String url, Handler skipHandler, Context context,
			OnDownCompelet onDownCompelet) {
		new Thread(new GrDownUtil$1(type, url, skipHandler, context, onDownCompelet)).start();
	}
}
