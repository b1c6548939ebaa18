/*
 * Mutable holder of five values, an email and two URL strings plus the integer ret and state
 * codes. Each value is read and written through its own getter and setter, with no checks on what
 * is set.
 */
package com.solsavio.sdk.net.model;

/**
 * 获取客服信息接口
 */
public class KfAddress {
	
	/**
	 * Unset fields stay null or 0, and toString prints them as "null" and 0.
	 */
	private String email;
	private String contact_url;
	private int ret;
	private String qq_url;
	private int state;
	
	@Override
	public String toString() {
		return "WdKfAddress [email=" + email + ", contact_url=" + contact_url
				+ ",qq_url=" + qq_url + ", state=" + state
				+ ", ret=" + ret + "]";
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getContact_url() {
		return contact_url;
	}
	
	public void setContact_url(String contact_url) {
		this.contact_url = contact_url;
	}
	
	public int getRet() {
		return ret;
	}
	
	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getQq_url() {
		return qq_url;
	}

	public void setQq_url(String qq_url) {
		this.qq_url = qq_url;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	
}
