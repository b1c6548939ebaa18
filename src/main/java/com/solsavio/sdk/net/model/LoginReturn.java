/*
 * Holds a login answer whose sessionid, uid, uname and bindEmail can be overwritten later, so one
 * object can serve as the current session. ret, error and msg stay read-only.
 */
package com.solsavio.sdk.net.model;

/**
 * Answer of do=login; also the session kept in GrBaseInfo.gSessionObj.
 */
public class LoginReturn {

	private int ret;
	private int error;
	private String msg;
	private String sessionid;
	private String uid;
	private String uname;
	private String bindEmail;

	@Override
	public String toString() {
		return "LoginReturn [ret=" + ret
				+ ", error=" + error
				+ ", msg=" + msg
				+ ", sessionid=" + sessionid
				+ ", uid=" + uid
				+ ", uname=" + uname
				+ ", bindEmail=" + bindEmail + "]";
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

	public String getSessionid() {
		return sessionid;
	}

	/**
	 * GrAppInfoService polls until this value is non-empty before it uploads the device facts.
	 */
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	/**
	 * bindEmail has no getter, so toString is its only reader.
	 */
	public void setBindEmail(String bindEmail) {
		this.bindEmail = bindEmail;
	}
}
