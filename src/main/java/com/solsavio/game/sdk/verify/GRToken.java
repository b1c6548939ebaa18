/*
 * Outcome of a token check. The no-arg and message constructors leave suc false and the user
 * fields empty, while the full constructor fills them and sets suc true; setSuc can change the
 * flag afterwards.
 */
package com.solsavio.game.sdk.verify;

/**
 * Result of the token check (/user/getToken/). Its class name is the request tag GRSDK listens for.
 */
public class GRToken {

	private boolean suc;
	/**
	 * userID is numeric while sdkUserID is text; a failure token leaves userID at 0.
	 */
	private int userID;
	private String sdkUserID;
	private String username;
	private String sdkUsername;
	private String token;
	private String extension;
	private String channelID;
	private int is_new;
	/**
	 * Filled only by the message constructor; a successful token keeps msg null.
	 */
	private String msg;

	/** A failure without a message. */
	public GRToken() {
	}

	/** A failure carrying the server's message. */
	public GRToken(String msg) {
		this.msg = msg;
	}

	public GRToken(int userID, String sdkUserID, String username, String sdkUsername, String token,
			String extension, String channelID, int is_new) {
		this.suc = true;
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.username = username;
		this.sdkUsername = sdkUsername;
		this.token = token;
		this.extension = extension;
		this.channelID = channelID;
		this.is_new = is_new;
	}

	/**
	 * Check this before reading user fields, which hold 0 or null on a failure.
	 */
	public boolean isSuc() {
		return suc;
	}

	public void setSuc(boolean suc) {
		this.suc = suc;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public void setSdkUserID(String sdkUserID) {
		this.sdkUserID = sdkUserID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSdkUsername(String sdkUsername) {
		this.sdkUsername = sdkUsername;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getChannelID() {
		return channelID;
	}

	/** 1 for a newly registered user. */
	public int getIs_new() {
		// A failure token also returns 0 here, so check isSuc first.
		return is_new;
	}

	public String getMsg() {
		return msg;
	}
}
