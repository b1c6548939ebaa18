package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;

/**
 * Facade over the user plugin (type 1 in solsavio_plugin_config.xml). Without a plugin every call
 * does nothing, also when init never ran.
 */
public class SolsavioUser {

	/** What a user plugin class must implement, besides a constructor taking an Activity. */
	public interface IUser {
		void login();

		void logout();

		void exit();

		void submitExtraData(GRUserExtraData extraData);

		boolean isSupport(String method);
	}

	private static final int PLUGIN_TYPE = 1;
	private static SolsavioUser instance;
	/**
	 * Null before init or without a plugin; every call then does nothing.
	 */
	private IUser userPlugin;

	private SolsavioUser() {
	}

	public static SolsavioUser getInstance() {
		if (instance == null) {
			instance = new SolsavioUser();
		}
		return instance;
	}

	/**
	 * Reports 33 when a user plugin was created and 34 when there is none.
	 */
	public void init() {
		Object plugin = GRPluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
		// instanceof is also false for null, so a missing plugin and one not implementing IUser
		// both report 34.
		if (plugin instanceof IUser) {
			userPlugin = (IUser) plugin;
			GRSDK.getInstance().onResult(33, "init userPlugin");
		} else {
			// Cleared so that running init again without a plugin drops an earlier one.
			userPlugin = null;
			GRSDK.getInstance().onResult(34, "not init userPlugin");
		}
	}

	public void login() {
		if (userPlugin != null) {
			userPlugin.login();
		}
	}

	public void submitExtraData(GRUserExtraData extraData) {
		if (userPlugin != null) {
			userPlugin.submitExtraData(extraData);
		}
	}

	public void exit() {
		if (userPlugin != null) {
			userPlugin.exit();
		}
	}

	public void logout() {
		if (userPlugin != null) {
			userPlugin.logout();
		}
	}

	public boolean isSupport(String method) {
		// False without a plugin, whatever the method name.
		return userPlugin != null && userPlugin.isSupport(method);
	}
}
