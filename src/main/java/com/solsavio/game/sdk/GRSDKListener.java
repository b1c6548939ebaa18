package com.solsavio.game.sdk;

import com.solsavio.game.sdk.verify.GRToken;

/**
 * Receives the events GRSDK fans out.
 */
public interface GRSDKListener {

	/** Codes: 1 init ok, 2 init fail, 5 login fail, -81 logout, 10 pay ok, 11 pay fail, 33/34 user plugin. */
	void onResult(int code, String msg);

	/**
	 * Unlike onResult, these carry typed results instead of a code and text.
	 */
	void onInitResult(GRInitResult result);

	void onLoginResult(String result);

	void onLogout();

	/**
	 * The GRToken may be a failure with suc false; check isSuc before reading the token.
	 */
	void onAuthResult(GRToken authResult);

	void onPayResult(GRPayResult result);
}
