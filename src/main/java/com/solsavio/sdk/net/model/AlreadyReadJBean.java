/*
 * Only ret is kept. It is read through getRet and shown by toString.
 */
package com.solsavio.sdk.net.model;

/**
 * Answer of do=notice_read.
 */
public class AlreadyReadJBean {

	private int ret;

	@Override
	public String toString() {
		return "AlreadyReadJBean [ret=" + ret + "]";
	}

	public int getRet() {
		return ret;
	}
}
