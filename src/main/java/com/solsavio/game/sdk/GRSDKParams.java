package com.solsavio.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * String key/value store built from solsavio_developer_config.properties.
 */
public class GRSDKParams {

	private Map<String, String> configs = new HashMap<String, String>();

	public GRSDKParams(Map<String, String> conf) {
		// A null map gives an empty store.
		if (conf != null) {
			configs.putAll(conf);
		}
	}

	public boolean contains(String name) {
		return configs.containsKey(name);
	}

	/**
	 * Returns null for a missing key.
	 */
	public String getString(String name) {
		return configs.get(name);
	}

	/**
	 * Throws NumberFormatException for a missing or non-numeric value.
	 */
	public int getInt(String name) {
		return Integer.parseInt(getString(name));
	}
}
