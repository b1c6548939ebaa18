/*
 * Receives the four download events from GrCheckEnvironment's worker thread as Messages and hands
 * each one to the listener set for its kind. arg1 carries the session id, arg2 the code or
 * percent, and obj the exception. Each overload of setCallBackListener fills one slot, so a later
 * call replaces the earlier listener of that kind. An event whose listener is unset is dropped.
 */
package com.solsavio.mobile.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers the download callbacks of GrCheckEnvironment on the main thread.
 */
public class GrUpdateHandler extends Handler {

	public interface SuccesCallback {
		void callback(int sessionId, int code);
	}

	/** code 0: connected; any other code (e.g. the HTTP status) ends the download. */
	public interface HttpCreateConnectionCallback {
		void callback(int sessionId, int code);
	}

	public interface ExceptionCallback {
		void callback(int sessionId, int code, Exception exception);
	}

	public interface OnlyPercentCallback {
		void callback(int sessionId, int percent);
	}

	private static final int MSG_SUCCESS = 1;
	private static final int MSG_CONNECTION = 2;
	private static final int MSG_EXCEPTION = 3;
	private static final int MSG_PERCENT = 4;

	private SuccesCallback mSuccesCallback;
	private HttpCreateConnectionCallback mConnectionCallback;
	private ExceptionCallback mExceptionCallback;
	private OnlyPercentCallback mPercentCallback;

	public GrUpdateHandler() {
		// Bound to the main looper, so the handler can be built on any thread and the callbacks
		// still run on the UI thread.
		super(Looper.getMainLooper());
	}

	public void setCallBackListener(SuccesCallback callback) {
		mSuccesCallback = callback;
	}

	public void setCallBackListener(HttpCreateConnectionCallback callback) {
		mConnectionCallback = callback;
	}

	public void setCallBackListener(ExceptionCallback callback) {
		mExceptionCallback = callback;
	}

	public void setCallBackListener(OnlyPercentCallback callback) {
		mPercentCallback = callback;
	}

	// Called by the download thread; each posts to the main thread.
	void sendSuccess(int sessionId, int code) {
		obtainMessage(MSG_SUCCESS, sessionId, code).sendToTarget();
	}

	void sendConnection(int sessionId, int code) {
		obtainMessage(MSG_CONNECTION, sessionId, code).sendToTarget();
	}

	void sendException(int sessionId, int code, Exception e) {
		// The exception travels in obj, and handleMessage casts it back for ExceptionCallback.
		obtainMessage(MSG_EXCEPTION, sessionId, code, e).sendToTarget();
	}

	void sendPercent(int sessionId, int percent) {
		obtainMessage(MSG_PERCENT, sessionId, percent).sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		// A what value other than the four constants falls through with no action.
		switch (msg.what) {
		case MSG_SUCCESS:
			if (mSuccesCallback != null) {
				mSuccesCallback.callback(msg.arg1, msg.arg2);
			}
			break;
		case MSG_CONNECTION:
			if (mConnectionCallback != null) {
				mConnectionCallback.callback(msg.arg1, msg.arg2);
			}
			break;
		case MSG_EXCEPTION:
			if (mExceptionCallback != null) {
				mExceptionCallback.callback(msg.arg1, msg.arg2, (Exception) msg.obj);
			}
			break;
		case MSG_PERCENT:
			if (mPercentCallback != null) {
				mPercentCallback.callback(msg.arg1, msg.arg2);
			}
			break;
		}
	}
}
