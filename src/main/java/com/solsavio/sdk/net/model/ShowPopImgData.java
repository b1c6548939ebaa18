/*
 * Holds the pop-up picture answer filled by key name; its values are readable only through
 * toString.
 */
package com.solsavio.sdk.net.model;

/**
 * Answer of do=news: the pop-up picture.
 */
public class ShowPopImgData {

	private int ret;
	private String img_url;
	private String link_url;

	@Override
	public String toString() {
		return "ShowPopImgData [ret=" + ret
				+ ", img_url=" + img_url
				+ ", link_url=" + link_url + "]";
	}
}
