package com.solsavio.sdk.net.model;

/**
 * Number of new messages, passed to the float menu observers.
 */
public class GrCheckMsg {

	/**
	 * Starts at 0, meaning no new messages, until setCount is called.
	 */
	private int count;

	@Override
	public String toString() {
		return "GrCheckMsg [count=" + count + "]";
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
