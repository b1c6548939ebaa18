package com.solsavio.sdk.net.model;

/**
 * Answer of do=gameInfo: the game coin settings.
 */
public class CoinInfo {

	private int ret;

	@Override
	public String toString() {
		return "CoinInfo [ret=" + ret + "]";
	}

	public int getRet() {
		return ret;
	}
}
