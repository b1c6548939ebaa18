package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRPluginFactory;

/**
 * Facade over the download plugin (type 6 in solsavio_plugin_config.xml); the plugin, if any, is
 * created by init and then works on its own.
 */
public class SolsavioDownload {

	/**
	 * Must match the type number of the download entry in solsavio_plugin_config.xml.
	 */
	private static final int PLUGIN_TYPE = 6;
	private static SolsavioDownload instance;

	private SolsavioDownload() {
	}

	public static SolsavioDownload getInstance() {
		if (instance == null) {
			instance = new SolsavioDownload();
		}
		return instance;
	}

	public void init() {
		// The returned object is dropped; nothing here calls the plugin later.
		GRPluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
	}
}
