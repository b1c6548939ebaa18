package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRPluginFactory;

/**
 * Facade over the share plugin (type 4 in solsavio_plugin_config.xml); the plugin, if any, is
 * created by init and then works on its own.
 */
public class SolsavioShare {

	/**
	 * Must match the type number of the share entry in solsavio_plugin_config.xml.
	 */
	private static final int PLUGIN_TYPE = 4;
	private static SolsavioShare instance;

	private SolsavioShare() {
	}

	public static SolsavioShare getInstance() {
		if (instance == null) {
			instance = new SolsavioShare();
		}
		return instance;
	}

	public void init() {
		// The returned object is dropped; nothing here calls the plugin later.
		GRPluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
	}
}
