package com.solsavio.game.sdk;

/**
 * Holder of the token callback set through GRSDK.setTokenCallBack.
 */
public interface GRAddNewCallBack {

	/** Called after a successful token check. */
	interface GetTokenData {
		/**
		 * Takes no arguments; it only signals that the check succeeded.
		 */
		void onGetTokenData();
	}
}
