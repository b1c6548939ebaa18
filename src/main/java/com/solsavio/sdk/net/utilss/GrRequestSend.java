package com.solsavio.sdk.net.utilss;

import android.os.Handler;

import com.solsavio.sdk.net.GrRequestCallback;

public class GrRequestSend {

	/**
	 * Delivers the result to the callback on the handler's thread (always the main looper).
	 */
	public static void doGrRequestFinished(final String tag, final Object result,
			final GrRequestCallback cb, Handler handler) {
		// Posted rather than called, so the callback runs after this method returns, on the
		// handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				cb.onGrRequestFinished(tag, result);
			}
		});
	}
}
