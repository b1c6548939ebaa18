package com.solsavio.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solsavio.mobile.log.Log;

/**
 * Base for SDK callbacks. Messages go through a Handler bound to the constructing thread's Looper
 * when that thread has one, otherwise handleMessage runs synchronously on the sender's thread.
 */
public abstract class GrCallBackBaseListener {
	private static final String TAG = "GrCallBackBaseListener";
	private Handler mHandler;

    public GrCallBackBaseListener()
    {
        // Creating a Handler on a thread without a Looper throws, so the Handler is created only
        // when one exists.
        if (Looper.myLooper() != null)
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                	GrCallBackBaseListener.this.handleMessage(msg);
                }
            };
    }
    
    public void sendMessage(Message msg) {
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

	public void sendEmptyMessage(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		Log.i(TAG, "sendEmptyMessage");
		// The Handler path posts only the what code; the obtained msg is used only on the
		// direct-call path.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
		} else {
			handleMessage(msg);
		}	
	}

	/**
     * Handles a callback message. If the listener was created on a thread
     * with a Looper, the message is delivered through that thread's Handler;
     * otherwise it is called directly on the sending thread.
     *
     * @param msg The Message reported by the callback.
     */
    public abstract void handleMessage(Message msg);
}
