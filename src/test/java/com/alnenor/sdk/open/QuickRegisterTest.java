/*
 * Tests the quick-register button in the login dialog. The server makes an account, and
 * GrFastRegDialog shows its name and password. Confirming logs it in: the game gets OnLoginSuccess
 * with its uid, and GrAPI reports it. @Before opens the login dialog for each test; @After clears
 * the static dialogs and stops the server. With the server stopped the click gives a network toast
 * and the dialog stays.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** login dialog, quick-register button, GrFastRegDialog shows the server's account; confirm logs in. */
@RunWith(RobolectricTestRunner.class)
public class QuickRegisterTest {

	private Device d;

	@Before
	public void openLogin() throws Exception {
		d = Device.launch(true);
		QilePlugin.inst().login(false);
		d.settle();
	}

	@After
	public void stop() {
		// The login dialog is a static singleton that would outlive this test's activity.
		GrLoginControl.clearAllDialog();
		StubServer.stop();
	}

	@Test
	public void showsServerAccountAndLogsIn() {
		d.click("gr_account_login_visitor");
		// The account name is not known in advance: it is read from the dialog and then looked up
		// on the server.
		String account = ((TextView) d.find("gr_account_fast_register_account_dialog")).getText().toString();
		String password = ((TextView) d.find("gr_account_fast_register_password_dialog")).getText().toString();
		// The password shown must be the one the server stored for that account.
		assertEquals(password, StubServer.account(account).pwd);
		d.click("gr_account_fast_register_log_dialog");
		String uid = "" + StubServer.account(account).userId;
		assertTrue(d.gameMessages().toString().contains("OnLoginSuccess({\"uid\":\"" + uid + "\""));
		assertTrue(GrAPI.getInstance().grIsLogined(d.activity));
		assertEquals(account, GrAPI.getInstance().grGetAccount(d.activity));
	}

	@Test
	public void serverFailureToasts() {
		// Stopping the server before the click makes the quick-register request fail.
		StubServer.stop();
		d.click("gr_account_login_visitor");
		assertEquals("[網路連線異常，請檢查網路]", d.toasts().toString());
		// The login dialog stays, with its quick-register button.
		assertTrue(d.screen().contains("[gr_account_login_visitor] 快速註冊"));
		assertTrue(d.gameMessages().isEmpty());
	}
}
