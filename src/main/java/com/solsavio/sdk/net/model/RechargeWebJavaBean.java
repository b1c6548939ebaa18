package com.solsavio.sdk.net.model;

/**
 * Answer of the H5 pay requests: the order and the page to open.
 */
public class RechargeWebJavaBean {

	private int ret;
	private String msg;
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

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPay_url() {
		return pay_url;
	}

	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}
}
