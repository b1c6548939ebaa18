package com.solsavio.mobile.netControl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The download work (GrDownUtil$1) hands its results to the main thread through this handler.
 */
public class GrDownUtil {

	static final Handler handler = new Handler(Looper.getMainLooper());

	public interface OnDownCompelet {
		void compelet(String url, Object obj, Context context);
	}
}
