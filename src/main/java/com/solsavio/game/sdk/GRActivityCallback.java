/*
 * Mirrors the Activity lifecycle hooks; an implementer must define all twelve methods, even as
 * empty bodies, because the interface gives no defaults.
 */
package com.solsavio.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle events forwarded by GRSDK to callbacks set through setActivityCallback.
 */
public interface GRActivityCallback {

	/**
	 * Receives every request code the host sees, so an implementer should check that the code
	 * matches its own request.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed();

	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onPause();

	void onResume();

	void onNewIntent(Intent intent);

	void onStop();

	void onDestroy();

	void onConfigurationChanged(Configuration newConfig);

	void onSaveInstanceState(Bundle outState);

	void onRestart();
}
