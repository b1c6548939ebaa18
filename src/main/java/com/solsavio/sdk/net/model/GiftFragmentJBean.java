/*
 * Holds the gift list of the answer as GiftDatas items. Each item is a read-only record whose
 * toString prints every field, so the outer toString includes each item's full text.
 */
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

	/**
	 * Returns the list as stored, or null when it was never set. Nothing here replaces null with
	 * an empty list.
	 */
	public List<GiftDatas> getData() {
		return data;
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
		/**
		 * had is the only int field, so when it is unset getHad returns 0, the Java default for
		 * int.
		 */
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

		public String getName() {
			return name;
		}

		public String getNum() {
			return num;
		}

		public String getE_date() {
			return e_date;
		}

		public String getContent() {
			return content;
		}

		public String getUsage() {
			return usage;
		}

		public String getCode() {
			return code;
		}

		public int getHad() {
			return had;
		}
	}
}
