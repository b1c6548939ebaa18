package com.solsavio.sdk.net.utilss;

import com.solsavio.mobile.log.Log;

public class RuntimeContext {

	/** Debug output; silent unless debug logging is on. */
	public static void writeDebugMsg(String tag, String msg) {
		// Goes through the SDK's own Log class, not android.util.Log.
		Log.d(tag, msg);
	}
}
