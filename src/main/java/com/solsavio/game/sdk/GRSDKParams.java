package com.solsavio.game.sdk;

import java.util.Map;

/**
 * String key/value store built from solsavio_developer_config.properties.
 */
public class GRSDKParams extends GRSDKDomain {

	public GRSDKParams(Map<String, String> conf) {
		// All parsing and lookup come from GRSDKDomain; this class only names the config source.
		super(conf);
	}
}
