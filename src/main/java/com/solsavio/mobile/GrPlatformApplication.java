package com.solsavio.mobile;

import android.app.Application;

import com.solsavio.game.sdk.GRSDK;

/**
 * Access to the host Application, which GRSDK keeps from the manifest's application class.
 */
public class GrPlatformApplication {

	/**
	 * Whatever GRSDK holds is returned; this class keeps no copy of its own.
	 */
	public static Application getApp() {
		return GRSDK.getInstance().getApplication();
	}
}
