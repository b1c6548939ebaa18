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
}
