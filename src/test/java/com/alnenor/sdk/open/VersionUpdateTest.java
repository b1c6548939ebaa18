package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.solsavio.mobile.service.GrVersionUpdateNotify;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

	static final String APK = "application/vnd.android.package-archive";

	@Test
	public void stateTwoDownloadsTheApkAndLoginGoesOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Device d = Device.launch(true);
		// State 2 downloads the APK within the app and then lets the login go on.
		StubServer.setNewVersion(2, "2.0.0");
		QilePlugin.inst().login(false);
		d.settle();
		// Compares the server's version with the app's own 1.0.0.
		assertTrue(d.screen().contains("[] Version 2.0.0 is available (you have 1.0.0)."));
		d.click("立即更新");
		assertEquals("[开始下载...]", d.toasts().toString());
		// The download ran in GrVersionUpdateService; when done the installer opens.
		File apk = new File(Environment.getExternalStorageDirectory(), "grcommplatform/downapp/game1001_2.0.0.apk");
		assertTrue(apk.length() > 0);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(APK, install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// Tapping the notification installs too: the system hands its intent to the receiver it names.
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Exactly one notification, so get(0) is the download notification.
		assertEquals(1, shown.size());
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(GrVersionUpdateNotify.class.getName(), tap.getComponent().getClassName());
		((BroadcastReceiver) Class.forName(tap.getComponent().getClassName()).newInstance()).onReceive(app, tap);
		d.settle();
		assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());

		// Meanwhile the login went on.
		StubServer.addAccount("update01", "secret1");
		d.type("gr_account_login_account", "update01");
		d.type("gr_account_login_password", "secret1");
		d.click("gr_account_login_log");
		assertTrue(d.gameMessages().get(0).startsWith("SDKManager.OnLoginSuccess("));
	}

	@Test
	public void stateOneOpensThePageStateThreeEndsTheGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Device d = Device.launch(true);
		// State 1 opens the download page and leaves no login dialog.
		StubServer.setNewVersion(1, "2.0.0");
		QilePlugin.inst().login(false);
		d.settle();
		d.click("立即更新");
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().endsWith("/download/index.html"));
		assertTrue(d.screen().isEmpty()); // no login

		StubServer.setNewVersion(3, "2.0.0");
		Thread.sleep(500); // a second login within 0.5 s counts as a double tap
		QilePlugin.inst().login(false);
		d.settle();
		// State 3 has no cancel button, back does not close the dialog, and upgrading finishes the
		// activity.
		assertTrue(d.screen().contains("[] 重要更新"));
		assertFalse(d.screen().contains("[] 取消"));
		d.back();
		assertTrue(d.screen().contains("[] 重要更新"));
		d.click("立即升级");
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("/download/index.html"));
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void cancelGoesOnToLogin() throws Exception {
		Device d = Device.launch(true);
		StubServer.addAccount("update02", "secret1");
		// Added before the login so that the dialog that follows cancel can use the account.
		StubServer.setNewVersion(1, "2.0.0");
		QilePlugin.inst().login(false);
		d.settle();
		d.click("取消");
		d.type("gr_account_login_account", "update02");
		d.type("gr_account_login_password", "secret1");
		d.click("gr_account_login_log");
		assertTrue(d.gameMessages().get(0).startsWith("SDKManager.OnLoginSuccess("));

		StubServer.setNewVersion(2, "2.0.0");
		// Waits out the 0.5 s double-tap window.
		Thread.sleep(500);
		QilePlugin.inst().login(false);
		d.settle();
		d.click("取消");
		// This time the saved account logs in by itself.
		assertTrue(d.gameMessages().get(0).startsWith("SDKManager.OnLoginSuccess("));
	}
}
