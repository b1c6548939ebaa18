/*
 * Keeps only ret and msg, with no getters. toString is the only way to see them.
 */
package com.solsavio.sdk.net.model;

/**
 * Answer of do=gamelist.
 */
public class DownLoadFragmentJBean {

	private int ret;
	private String msg;

	@Override
	public String toString() {
		return "DownLoadFragmentJBean [ret=" + ret
				+ ", msg=" + msg + "]";
	}
}
