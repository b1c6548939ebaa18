/*
 * Forwards info, error, debug and warning messages to android.util.Log. Overloads without a tag
 * use the fixed tag "solsavio".
 */
package com.solsavio.mobile.log;

/**
 * Every method is a no-op until setDebug(true) is called, since DEBUG starts false.
 */
public class Log {

	private static boolean DEBUG;
	private static final String TAG = "solsavio";

    /**
     * Affects every later call from any caller, because DEBUG is a single static flag.
     */
    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

	/**
	 * The three-argument forms append ":" and the exception's toString rather than its stack
	 * trace; a null exception gives "msg:null".
	 */
	public static void i(String tag, String msg, Exception e) {
        if (DEBUG) {
            android.util.Log.i(tag, msg + ":" + e);
        }
    }

	public static void i(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.i(tag, msg);
        }
    }

	public static void i(String msg) {
	    if (DEBUG) {
	        android.util.Log.i(TAG, msg);
	    }
	}

	public static void e(String tag, String msg) {
	    if (DEBUG) {
	        android.util.Log.e(tag, msg);
	    }
	}

	public static void e(String msg) {
	    if (DEBUG) {
            android.util.Log.e(TAG, msg);
        }
    }

	/**
	 * Same formatting as the other exception overloads: only the exception's string form follows
	 * the colon.
	 */
	public static void e(String tag, String msg, Exception e) {
        if (DEBUG) {
            android.util.Log.e(tag, msg + ":" + e);
        }
    }

	public static void d(String msg) {
        if (DEBUG) {
            android.util.Log.d(TAG, msg);
        }
    }

	public static void d(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }

	public static void d(String tag, String msg, Exception e) {
        if (DEBUG) {
            android.util.Log.d(tag, msg + ":" + e);
        }
    }

	public static void w(String msg) {
	    if (DEBUG) {
	        android.util.Log.w(TAG, msg);
	    }
	}

	public static void w(String tag, String msg) {
	    if (DEBUG) {
	        android.util.Log.w(tag, msg);
	    }
	}

	public static void w(String tag, String msg, Exception e) {
	    if (DEBUG) {
	        android.util.Log.w(tag, msg + ":" + e);
	    }
	}

}
