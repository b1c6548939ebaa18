package com.solsavio.sdk.net.model;

import java.util.List;

/**
 * Answer of do=getuuid: the accounts used on this device.
 */
public class HistoryLoginResult {

	private int ret;
	/**
	 * Null when the server sends no data array; an empty array gives an empty list.
	 */
	private List<LoginInfo> data;

	@Override
	public String toString() {
		return "HistoryLoginResult [ret=" + ret
				+ ", data=" + data + "]";
	}

	public int getRet() {
		return ret;
	}

	public List<LoginInfo> getData() {
		return data;
	}
}
