/*
 * Holds the generated account with read-only getters. toString prints uname as it is but masks the
 * password as ***, so logging the object does not show the password.
 */
package com.solsavio.sdk.net.model;

/**
 * Answer of do=fastreg: a generated account and password.
 */
public class FastRegResult {

	private int ret;
	private int error;
	private String msg;
	private String uname;
	private String pwd;

	@Override
	public String toString() {
		return "FastRegResult [ret=" + ret
				+ ", error=" + error
				+ ", msg=" + msg
				+ ", uname=" + uname
				+ ", pwd=***]";
	}

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}
}
