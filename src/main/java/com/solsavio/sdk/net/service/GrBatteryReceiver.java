/*
 * Turns battery broadcasts into a percentage kept in a volatile static field that other threads
 * read without locking.
 */
package com.solsavio.sdk.net.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Records the latest battery level (percent, -1 until the first broadcast).
 */
public class GrBatteryReceiver extends BroadcastReceiver {

	public static volatile int sBatteryLevel = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// A broadcast without a level, or with scale 0, keeps the last value and avoids a division
		// by zero.
		if (level >= 0 && scale > 0) {
			// Integer division truncates: level 45 of scale 50 gives 90, and level 2 of scale 3
			// gives 66.
			sBatteryLevel = level * 100 / scale;
		}
	}
}
