package com.solsavio.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application proxy named in the meta-data; GRSDK creates it with a public no-arg constructor.
 */
public interface GRApplicationListener {

	void onProxyCreate();

	/**
	 * Named after Application.attachBaseContext, which Android calls before onCreate.
	 */
	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration config);
}
