/*
 * Carries the registration answer; JsonUtility fills ret, error, msg and uname by key name, and
 * each keeps 0 or null when its key is absent.
 */
package com.solsavio.sdk.net.model;

/**
 * Answer of do=reg and do=reg_phone.
 */
public class RegisterModel {

	private int ret;
	private int error;
	private String msg;
	private String uname;

	@Override
	public String toString() {
		return "RegisterModel [ret=" + ret
				+ ", error=" + error
				+ ", msg=" + msg
				+ ", uname=" + uname + "]";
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
}
