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

	public String getPay_url() {
		return pay_url;
	}

	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}
}
