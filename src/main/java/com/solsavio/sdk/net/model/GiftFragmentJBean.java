package com.solsavio.sdk.net.model;

import java.util.List;

/**
 * Answer of do=gamecode: the gift list.
 */
public class GiftFragmentJBean {

	private int ret;
	private List<GiftDatas> data;

	@Override
	public String toString() {
		return "GiftFragmentJBean [ret=" + ret
				+ ", data=" + data + "]";
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public List<GiftDatas> getData() {
		return data;
	}

	public void setData(List<GiftDatas> data) {
		this.data = data;
	}

	/** One gift; had 1 means already claimed. */
	public static class GiftDatas {

		private String hd;
		private String name;
		private String num;
		private String e_date;
		private String content;
		private String usage;
		private String code;
		private int had;

		@Override
		public String toString() {
			return "GiftDatas [hd=" + hd
					+ ", name=" + name
					+ ", num=" + num
					+ ", e_date=" + e_date
					+ ", content=" + content
					+ ", usage=" + usage
					+ ", code=" + code
					+ ", had=" + had + "]";
		}

		public String getHd() {
			return hd;
		}

		public void setHd(String hd) {
			this.hd = hd;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getE_date() {
			return e_date;
		}

		public void setE_date(String e_date) {
			this.e_date = e_date;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getUsage() {
			return usage;
		}

		public void setUsage(String usage) {
			this.usage = usage;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public int getHad() {
			return had;
		}

		public void setHad(int had) {
			this.had = had;
		}
	}
}
