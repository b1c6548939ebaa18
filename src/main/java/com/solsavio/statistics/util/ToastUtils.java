package com.solsavio.statistics.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; callers are on the UI thread.
 */
public class ToastUtils {

	public static void toastShow(Context context, int resId) {
		// resId must name a string resource, otherwise Resources.NotFoundException is thrown.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toastShow(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
