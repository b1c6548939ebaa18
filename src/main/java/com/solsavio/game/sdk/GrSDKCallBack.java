package com.solsavio.game.sdk;

import com.solsavio.game.sdk.verify.GRToken;

/**
 * Game-facing callback given to GrAPI.grInitSDK. The last two methods are optional for the game.
 */
public abstract class GrSDKCallBack {

	/** 0 when the SDK finished its init. */
	public abstract void onInitResult(int result);

	/**
	 * No codes for this result are defined in this class.
	 */
	public abstract void onPermissionsResult(int result);

	/** Called only for a verified token. */
	public abstract void onLoginResult(GRToken tokenInfo);

	/** -81 on logout. */
	public abstract void onLogoutResult(int result);

	/** -62 success, -61 failure. */
	public abstract void onPayResult(int result);

	public abstract void onExit();

	/** 33 when a user plugin was initialised, 34 when there is none. */
	public void onInitUserPluginResult(int result) {
	}

	/** The player backed out of login. */
	public void onLoginCancel() {
	}
}
