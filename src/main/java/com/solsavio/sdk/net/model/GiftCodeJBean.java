package com.solsavio.sdk.net.model;

/**
 * Answer of do=get_gamecode: the claimed gift code.
 */
public class GiftCodeJBean {

	private int ret;
	private String msg;
	private String code;

	@Override
	public String toString() {
		// All three fields are printed, so a logged answer shows the claimed code in full.
		return "GiftCodeJBean [ret=" + ret
				+ ", msg=" + msg
				+ ", code=" + code + "]";
	}

	public String getCode() {
		return code;
	}
}
