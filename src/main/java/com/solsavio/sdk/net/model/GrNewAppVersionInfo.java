/*
 * Read-only holder for the version check answer: the state, the message to show, the download url,
 * and the game's name and version. toString prints all five fields.
 */
package com.solsavio.sdk.net.model;

/**
 * Answer of version_update.php; state 0 means up to date.
 */
public class GrNewAppVersionInfo {

	private int state;
	private String message;
	private String url;
	private String game_name;
	private String game_version;

	@Override
	public String toString() {
		return "GrNewAppVersionInfo [state=" + state
				+ ", message=" + message
				+ ", url=" + url
				+ ", game_name=" + game_name
				+ ", game_version=" + game_version + "]";
	}

	public int getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}

	public String getGame_name() {
		return game_name;
	}

	public String getGame_version() {
		return game_version;
	}
}
