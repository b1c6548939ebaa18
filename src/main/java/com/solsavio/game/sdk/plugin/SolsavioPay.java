package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRPluginFactory;

/**
 * Facade over the pay plugin (type 2 in solsavio_plugin_config.xml); the plugin, if any, is
 * created by init and then works on its own.
 */
public class SolsavioPay {

	/**
	 * Must match the type number of the pay entry in solsavio_plugin_config.xml.
	 */
	private static final int PLUGIN_TYPE = 2;
	private static SolsavioPay instance;

	private SolsavioPay() {
	}

	public static SolsavioPay getInstance() {
		if (instance == null) {
			instance = new SolsavioPay();
		}
		return instance;
	}

	public void init() {
		// The returned object is dropped; nothing here calls the plugin later.
		GRPluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
	}
}
