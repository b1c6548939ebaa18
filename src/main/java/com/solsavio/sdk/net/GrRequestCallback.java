package com.solsavio.sdk.net;

/**
 * Receives the result of a request on the UI thread; a null result means failure.
 */
public interface GrRequestCallback {

	void onGrRequestFinished(String tag, Object result);
}
