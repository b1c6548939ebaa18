/*
 * Holds the order answer filled by key name; with no getters, only toString exposes its values.
 */
package com.solsavio.sdk.net.model;

/**
 * Answer of do=shenzhoufu.
 */
public class ShenzhoufuResult {

	private int ret;
	private String msg;
	private String orderid;

	@Override
	public String toString() {
		return "ShenzhoufuResult [ret=" + ret
				+ ", msg=" + msg
				+ ", orderid=" + orderid + "]";
	}
}
