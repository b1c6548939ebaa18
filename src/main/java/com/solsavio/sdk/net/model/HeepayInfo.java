/*
 * Keeps ret, msg and pay_url without getters. Only toString shows them.
 */
package com.solsavio.sdk.net.model;

/**
 * Answer of do=sdk_heepay_wx.
 */
public class HeepayInfo {

	private int ret;
	private String msg;
	private String pay_url;

	@Override
	public String toString() {
		return "HeepayInfo [ret=" + ret
				+ ", msg=" + msg
				+ ", pay_url=" + pay_url + "]";
	}
}
