package com.solsavio.sdk.net.model;

/**
 * One history account: u account, p password, r 1 user / 0 guest.
 */
public class LoginInfo {

	private String u;
	private String p;
	private int r;

	@Override
	public String toString() {
		// p is masked so that logging a history entry never prints its password.
		return "LoginInfo [u=" + u
				+ ", p=***"
				+ ", r=" + r + "]";
	}

	public String getU() {
		return u;
	}

	public String getP() {
		return p;
	}

	public int getR() {
		return r;
	}
}
