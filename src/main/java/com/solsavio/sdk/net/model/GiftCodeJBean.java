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
		return "GiftCodeJBean [ret=" + ret
				+ ", msg=" + msg
				+ ", code=" + code + "]";
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
