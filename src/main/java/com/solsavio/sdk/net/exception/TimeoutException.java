package com.solsavio.sdk.net.exception;

/**
 * The request timed out (state 408).
 */
public class TimeoutException extends Exception {

	public TimeoutException() {
		super("request timed out");
	}
}
