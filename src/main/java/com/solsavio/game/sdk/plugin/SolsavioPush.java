package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRPluginFactory;

/**
 * Facade over the push plugin (type 3 in solsavio_plugin_config.xml); the plugin, if any, is
 * created by init and then works on its own.
 */
public class SolsavioPush {

	/**
	 * Must match the type number of the push entry in solsavio_plugin_config.xml.
	 */
	private static final int PLUGIN_TYPE = 3;
	private static SolsavioPush instance;

	private SolsavioPush() {
	}

	public static SolsavioPush getInstance() {
		if (instance == null) {
			instance = new SolsavioPush();
		}
		return instance;
	}

	public void init() {
		// The returned object is dropped; nothing here calls the plugin later.
		GRPluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
	}
}
