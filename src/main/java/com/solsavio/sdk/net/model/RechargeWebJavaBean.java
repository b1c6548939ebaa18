package com.solsavio.sdk.net.model;

/**
 * Answer of the H5 pay requests: the order and the page to open.
 */
public class RechargeWebJavaBean {

	private int ret;
	private String msg;
	/**
	 * orderid arrives with pay_url; a numeric orderid is kept as its digit string.
	 */
	private String orderid;
	private String pay_url;

	@Override
	public String toString() {
		return "RechargeWebJavaBean [ret=" + ret
				+ ", msg=" + msg
				+ ", orderid=" + orderid
				+ ", pay_url=" + pay_url + "]";
	}

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getPay_url() {
		return pay_url;
	}
}
