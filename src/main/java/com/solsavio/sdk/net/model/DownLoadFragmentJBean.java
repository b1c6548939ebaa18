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
}
