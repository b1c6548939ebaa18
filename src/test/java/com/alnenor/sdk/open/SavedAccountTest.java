package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.solsavio.mobile.base.R;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** login again on a device that logged in before (same app data, same server). */
// The SDK's statics (the login dialog's history list) outlive a test in this JVM, as they would
// outlive a relaunch in one process: the fresh-device case runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class SavedAccountTest {

	/**
	 * String.valueOf turns a null text into "null", so a missing text fails the equality checks
	 * instead of throwing.
	 */
	private static String field(Device d, String id) {
		return String.valueOf(((TextView) d.find(id)).getText());
	}

	private static String success(String uname) {
		// Ends just inside the opening quote of the uid value; assertLoggedIn adds the closing
		// quote so a uid that is a prefix of another (12 against 123) does not match.
		return "SDKManager.OnLoginSuccess({\"uid\":\"" + StubServer.account(uname).userId;
	}

	private static void assertLoggedIn(Device d, String uname) {
		// Expects exactly one message per step, which holds only if each read takes away the
		// messages it returns; every later step here expects one again.
		List<String> received = d.gameMessages();
		assertEquals(received.toString(), 1, received.size());
		assertTrue(received.toString(), received.get(0).startsWith(success(uname) + "\""));
	}

	/** The game asks for a login again, later than a double tap (0.5 s). */
	private static void loginAgain(Device d) throws InterruptedException {
		Thread.sleep(500);
		QilePlugin.inst().login(false);
		d.settle();
	}

	/** The login dialog opens: the auto-login flag is off (as after switching account). */
	private static void loginWithDialog(Device d) throws InterruptedException {
		// With the flag off the saved account is not logged in by itself, so the dialog opens even
		// when history exists.
		d.activity.getSharedPreferences("solsavio_sdk", Context.MODE_PRIVATE).edit()
				.putBoolean("solsavio_login", false).commit();
		loginAgain(d);
	}

	@Test
	public void historyPickerAndAutoLogin() throws Exception {
		Device d = Device.launch(true);
		StubServer.addAccount("alice01", "secret1");
		StubServer.addAccount("bob0002", "secret2");
		loginWithDialog(d);
		d.type("gr_account_login_account", "alice01");
		d.type("gr_account_login_password", "secret1");
		d.click("gr_account_login_log");
		assertLoggedIn(d, "alice01");

		// The flag set by that login: the saved account logs in without the dialog.
		loginAgain(d);
		assertLoggedIn(d, "alice01");
		assertEquals(2, Device.windows().size()); // the game and the float button, no dialog

		// The dialog shows the last account; the player logs in another one.
		loginWithDialog(d);
		assertEquals("alice01", field(d, "gr_account_login_account"));
		d.type("gr_account_login_account", "bob0002");
		d.type("gr_account_login_password", "secret2");
		d.click("gr_account_login_log");
		assertLoggedIn(d, "bob0002");

		// The picker lists both; picking alice01 fills the fields and logs her in.
		loginWithDialog(d);
		assertEquals("bob0002", field(d, "gr_account_login_account"));
		d.click("gr_account_login_more");
		assertTrue(d.screen().toString(), d.screen().containsAll(Arrays.asList("[] bob0002", "[] alice01")));
		d.click("alice01");
		assertEquals("alice01", field(d, "gr_account_login_account"));
		// The field holds the saved 32-character md5 of the password, not the typed text.
		assertEquals(32, field(d, "gr_account_login_password").length());
		d.click("gr_account_login_log");
		assertLoggedIn(d, "alice01");
	}

	/**
	 * The name must sort before historyPickerAndAutoLogin; otherwise that test's history reaches
	 * this one and the toast is not shown.
	 */
	@Test
	public void firstLoginHasNoHistory() throws Exception {
		Device d = Device.launch(true);
		QilePlugin.inst().login(false);
		d.settle();
		d.click("gr_account_login_more");
		assertEquals(Arrays.asList(d.activity.getString(R.string.gr_have_not_history_account)), d.toasts());
		// Closes the dialog so no window stays open.
		d.back();
	}
}
