package com.solsavio.sdk.net.model;

/**
 * Answer of do=bbsUrl: the forum address.
 */
public class BBSUrl {

	private int ret;
	private String url;

	@Override
	public String toString() {
		return "BBSUrl [ret=" + ret
				+ ", url=" + url + "]";
	}
}
