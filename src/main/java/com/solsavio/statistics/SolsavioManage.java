package com.solsavio.statistics;

import android.app.Activity;
import android.content.Context;

import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.SolsaVioThreadManager;

/**
 * 应用激活统计
 */
public class SolsavioManage {

	private static final SolsavioManage INSTANCE = new SolsavioManage();

	private SolsavioManage() {
	}

	public static SolsavioManage getInstance() {
		return INSTANCE;
	}

	/**
	 * Records on the pool that the game was activated; nothing is sent to the server.
	 */
	public void activateGame(Activity activity) {
		// The application context is captured so the pooled task holds no reference to the
		// activity.
		final Context context = activity.getApplicationContext();
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread, so the flag may be written after activateGame has
				// returned.
				ImageUtils.setSharePreferences(context, "solsavio_game_activated", true);
			}
		});
	}
}
