package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.solsavio.game.sdk.GRActivityCallback;
import com.solsavio.game.sdk.GRApplicationListener;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.GrAPI;
import com.solsavio.sdk.net.service.GrBatteryReceiver;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

	/**
	 * Static because the SDK builds AppProxy itself from its class name; both the activity
	 * callback and the proxy record here, and the list is cleared between the two parts.
	 */
	static final List<String> calls = new ArrayList<>();

	/** An application proxy as a game names it in SOLSAVIO_APPLICATION_PROXY_NAME. */
	public static class AppProxy implements GRApplicationListener {
		public void onProxyCreate() { calls.add("proxyCreate"); }
		public void onProxyAttachBaseContext(Context base) { calls.add("proxyAttach"); }
		public void onProxyConfigurationChanged(Configuration config) { calls.add("proxyConfig"); }
	}

	static boolean gameInitialised() {
		return ShadowLog.getLogsForTag("solsavio").stream().anyMatch(l -> l.msg.equals("init success"));
	}

	@Test
	public void startInitialisesTheSdkAndUploadsTheDevice() throws Exception {
		// Set before launch so that onCreate, onStart and onResume reach it. The handler returns
		// null, which works only while every GRActivityCallback method is void.
		GRSDK.getInstance().setActivityCallback((GRActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {GRActivityCallback.class}, (p, m, a) -> {
					calls.add(m.getName());
					return null;
				}));
		Device d = Device.launch(true);
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(gameInitialised()); // state.php answered 1: the game got onInitResult(0)
		assertEquals(GrAPI.INIT_FACEBOOK_SUCCESS, GrAPI.INIT_FACEBOOK_STATUS);
		assertTrue(AppsFlyerLib.trackedEvents.contains("open {af_param_1=open}"));
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof GrBatteryReceiver));

		// The device facts go up once a session exists.
		StubServer.addAccount("start01", "secret1");
		d.logIn("start01", "secret1");
		// Polls for up to 10 s, settling the device each 200 ms so posted work can run.
		long end = System.currentTimeMillis() + 10000; // the upload looks for a session every 2 s
		while (StubServer.devices().isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			d.settle();
		}
		assertEquals(1, StubServer.devices().size());

		// Lifecycle calls reach the registered callback.
		Configuration turned = new Configuration(app.getResources().getConfiguration());
		// Flips the orientation so the new configuration really differs from the current one.
		turned.orientation = turned.orientation == Configuration.ORIENTATION_PORTRAIT
				? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
		// restart() is needed for onRestart; each lifecycle step is driven once.
		d.controller.configurationChange(turned).newIntent(new Intent()).pause().saveInstanceState(new Bundle()).stop().restart().resume();
		// Request code 1, result 2 and no data; the test only checks that the call is passed on.
		shadowOf(d.activity).callOnActivityResult(1, 2, null);
		d.controller.pause().stop().destroy();
		assertTrue(calls.toString(), calls.containsAll(Arrays.asList("onCreate", "onStart", "onResume", "onConfigurationChanged",
				"onNewIntent", "onPause", "onSaveInstanceState", "onStop", "onRestart", "onActivityResult", "onDestroy")));

		// Application proxies named in the meta-data get the Application callbacks.
		calls.clear();
		// The meta-data must be in place before the attach call, where the proxy class is read.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("SOLSAVIO_APPLICATION_PROXY_NAME", AppProxy.class.getName());
		GrAPI.getInstance().grOnAppAttachBaseContext(app, app.getBaseContext());
		app.onCreate();
		app.onConfigurationChanged(turned);
		// Order matters: attach comes before create, as in the Application lifecycle.
		assertEquals(Arrays.asList("proxyAttach", "proxyCreate", "proxyConfig"), calls);
	}

	@Test
	public void missingSettingsAndUnreachableServerShowToasts() throws Exception {
		// Cleared before launch, which produces the first toast.
		GRSDK.getInstance().developInfo = null; // the Application did not load the settings
		Device d = Device.launch(false);
		// Stopped after launch but before the init runs, which produces the network toast.
		StubServer.stop();
		// The init runs once the player has granted the permissions.
		android.app.Activity check = d.startNext();
		d.click("gr_permission_enter_dialog");
		d.answerPermissions(check, true);
		assertEquals(Arrays.asList("請在application類接入onAppAttachBaseContext方法並在manifest.xml中註冊application",
				"網路連線異常，請檢查網路"), d.toasts());
		assertFalse(gameInitialised());
	}
}
