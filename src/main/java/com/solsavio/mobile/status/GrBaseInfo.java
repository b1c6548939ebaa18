package com.solsavio.mobile.status;

import android.content.Context;

import com.solsavio.sdk.net.model.LoginReturn;

/**
 * Global SDK state, set by GrControlCenter.inital and the login flow.
 */
public class GrBaseInfo {

	public static String gAppId;
	public static String gAppKey;
	public static String gChannelId;
	public static Context gContext;
	/** The logged-in session; null when nobody is logged in. */
	public static LoginReturn gSessionObj;
	public static boolean gIsRestartWhenSwitchAccount;
	/** An ActivityInfo.SCREEN_ORIENTATION_* value. */
	public static int screenOrientation;
}
