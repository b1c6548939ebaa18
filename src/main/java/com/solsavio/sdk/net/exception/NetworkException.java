package com.solsavio.sdk.net.exception;

/**
 * The server answered with a status other than 200, or could not be reached.
 */
public class NetworkException extends Exception {

	public NetworkException(String message) {
		super(message);
	}
}
