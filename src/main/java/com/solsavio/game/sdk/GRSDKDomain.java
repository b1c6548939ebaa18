/*
 * The constructor copies the given map's entries into its own HashMap, so later changes to that
 * map don't reach it; a null map yields an empty store.
 */
package com.solsavio.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * String key/value store built from solsavio_domain_config.properties; typed getters parse on each
 * call.
 */
public class GRSDKDomain {

	private Map<String, String> configs;

	public GRSDKDomain() {
		this.configs = new HashMap<String, String>();
	}

	public GRSDKDomain(Map<String, String> conf) {
		this();
		if (conf != null) {
			for (String key : conf.keySet()) {
				this.put(key, conf.get(key));
			}
		}
	}

	public boolean contains(String name) {
		return configs.containsKey(name);
	}

	public void put(String name, String value) {
		configs.put(name, value);
	}

	public String getString(String name) {
		if (configs.containsKey(name)) {
			return configs.get(name);
		}
		return null;
	}

	/**
	 * Unlike the other getters this returns a primitive, so callers such as GRSDK check contains()
	 * first; a non-numeric value throws NumberFormatException.
	 */
	public int getInt(String name) {
		String value = getString(name);
		return ((value == null) ? null : Integer.parseInt(value));
	}

	/**
	 * The boxed getters return null for an absent key and throw NumberFormatException for
	 * unparsable text.
	 */
	public Float getFloat(String name) {
		String value = getString(name);
		return ((value == null) ? null : Float.parseFloat(value));
	}

	public Double getDouble(String name) {
		String value = getString(name);
		return ((value == null) ? null : Double.parseDouble(value));
	}

	public Long getLong(String name) {
		String value = getString(name);
		return ((value == null) ? null : Long.parseLong(value));
	}

	/**
	 * Never throws on bad text: anything other than "true" in any letter case gives false.
	 */
	public Boolean getBoolean(String name) {
		String value = getString(name);
		return ((value == null) ? null : Boolean.parseBoolean(value));
	}

	public Short getShort(String name) {
		String value = getString(name);
		return ((value == null) ? null : Short.parseShort(value));
	}

	public Byte getByte(String name) {
		String value = getString(name);
		return ((value == null) ? null : Byte.parseByte(value));
	}

	@Override
	public String toString() {
		// One key=value line per entry, in HashMap iteration order, which is unspecified.
		StringBuilder buffer = new StringBuilder();
		for (String key : configs.keySet()) {
			buffer.append(key).append("=").append(configs.get(key)).append("\n");
		}
		return buffer.toString();
	}

}
