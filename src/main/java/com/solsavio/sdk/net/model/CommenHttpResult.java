/*
 * Holds a common server answer. Only ret has a setter, so only the success flag can be changed
 * from outside. error, msg and sessionid have getters only, and toString prints all four fields.
 */
package com.solsavio.sdk.net.model;

/**
 * Common answer: ret 1 is success, otherwise error and msg.
 */
public class CommenHttpResult {

	private int ret;
	private int error;
	private String msg;
	private String sessionid;

	@Override
	public String toString() {
		return "CommenHttpResult [ret=" + ret
				+ ", error=" + error
				+ ", msg=" + msg
				+ ", sessionid=" + sessionid + "]";
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public String getSessionid() {
		return sessionid;
	}
}
