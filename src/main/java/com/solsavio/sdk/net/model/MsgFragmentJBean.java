/*
 * Holds the parsed message list; JsonUtility fills each private field from the JSON key of the
 * same name and builds one Datas per array element, and callers reach the entries through getData
 * and the Datas getters.
 */
package com.solsavio.sdk.net.model;

import java.util.List;

/**
 * Answer of do=notice: the message list.
 */
public class MsgFragmentJBean {

	private int ret;
	/**
	 * Stays null when the key is missing, is JSON null or is not an array, so callers must check
	 * it before iterating.
	 */
	private List<Datas> data;

	@Override
	public String toString() {
		return "MsgFragmentJBean [ret=" + ret
				+ ", data=" + data + "]";
	}

	public List<Datas> getData() {
		return data;
	}

	/** One message; read 0 means unread, id is the notice_id of do=notice_read. */
	public static class Datas {

		private String id;
		private String title;
		private String author;
		private String content;
		/**
		 * A whole-number JSON double such as 1.5E9 arrives here as "1500000000"; any other value
		 * keeps its own text.
		 */
		private String create_time;
		private int read;

		@Override
		public String toString() {
			return "Datas [id=" + id
					+ ", title=" + title
					+ ", author=" + author
					+ ", content=" + content
					+ ", create_time=" + create_time
					+ ", read=" + read + "]";
		}

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getAuthor() {
			return author;
		}

		public String getContent() {
			return content;
		}

		public String getCreate_time() {
			return create_time;
		}

		public int getRead() {
			return read;
		}
	}
}
