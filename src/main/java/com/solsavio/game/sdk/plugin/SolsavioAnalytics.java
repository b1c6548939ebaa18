package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRPluginFactory;

/**
 * Facade over the analytics plugin (type 5 in solsavio_plugin_config.xml); the plugin, if any, is
 * created by init and then works on its own.
 */
public class SolsavioAnalytics {

	/**
	 * Must match the type number of the analytics entry in solsavio_plugin_config.xml.
	 */
	private static final int PLUGIN_TYPE = 5;
	private static SolsavioAnalytics instance;

	private SolsavioAnalytics() {
	}

	public static SolsavioAnalytics getInstance() {
		if (instance == null) {
			instance = new SolsavioAnalytics();
		}
		return instance;
	}

	public void init() {
		// The returned object is dropped; nothing here calls the plugin later.
		GRPluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
	}
}
