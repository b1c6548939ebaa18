package com.solsavio.sdk.net;

/**
 * HTTP status and body of one request; result is null when no answer was read.
 */
public class HttpCallResult {

	public int state;
	public String result;
}
