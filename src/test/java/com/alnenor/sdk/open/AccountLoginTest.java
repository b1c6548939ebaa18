/*
 * Drives the account login dialog against the stub server. Each test launches a device, calls the
 * plugin's login and then types into and taps views by id. It checks what reaches the game as
 * messages, the toasts, the stored preferences and the float button. A shared helper registers
 * alice01 and waits until the dialog's login button is on screen, and a second helper fills both
 * fields and presses login.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** the game calls login, the player types account and password in the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	/**
	 * The account is registered before login is called, so the server knows it by the time the
	 * dialog submits.
	 */
	private static Device openDialog() throws Exception {
		Device d = Device.launch(true);
		StubServer.addAccount("alice01", "secret1");
		QilePlugin.inst().login(false);
		// Runs the pending work so the dialog is shown before the login button is looked up.
		d.settle();
		d.find("gr_account_login_log");
		return d;
	}

	private static void enter(Device d, String account, String password) {
		d.type("gr_account_login_account", account);
		d.type("gr_account_login_password", password);
		d.click("gr_account_login_log");
	}

	@Test
	public void accountLoginReachesTheGame() throws Exception {
		Device d = openDialog();
		enter(d, "alice01", "secret1");

		GrAPI api = GrAPI.getInstance();
		String uid = String.valueOf(StubServer.account("alice01").userId);
		String token = api.grGetSessionId(d.activity);
		// Exactly one message reaches the game; it carries the server's user id for the account,
		// the same token the API reports and channel 67.
		assertEquals(Arrays.asList("SDKManager.OnLoginSuccess({\"uid\":\"" + uid + "\",\"token\":\"" + token
				+ "\",\"channel\":\"67\"})"), d.gameMessages());
		assertTrue(api.grIsLogined(d.activity));
		assertEquals("alice01", api.grGetAccount(d.activity));
		assertEquals(uid, api.grGetUid());
		// A 32-character token.
		assertEquals(32, token.length());
		assertTrue(GrFloatView.getInstance().isShowing());
		// kept for the auto-login as its md5, not as typed
		assertEquals(MD5.getMD5String("secret1"), ImageUtils.getStringKeyForValue(d.activity, "solsavio_password"));
	}

	@Test
	public void passwordWithFormDelimitersLogsIn() throws Exception {
		Device d = openDialog();
		// This password contains &, = and +, which would split or change a form-encoded request if
		// sent unescaped, so a successful login shows they are carried intact.
		StubServer.addAccount("bob0001", "p&ss=1+x");
		enter(d, "bob0001", "p&ss=1+x");
		assertTrue(d.gameMessages().toString().contains("OnLoginSuccess"));
		assertEquals("bob0001", GrAPI.getInstance().grGetAccount(d.activity));
	}

	@Test
	public void serverGoneEndsTheAccountCheck() throws Exception {
		// No dialog is opened first, so the latest dialog right after launch serves as the
		// baseline to compare with.
		Device d = Device.launch(true);
		Dialog before = ShadowDialog.getLatestDialog();
		// With the server stopped, every request the login path makes fails.
		StubServer.stop();
		QilePlugin.inst().login(false);
		d.settle();
		// the failed version check goes on to the account check, which fails and closes its dialog
		Dialog check = ShadowDialog.getLatestDialog();
		// The latest dialog must be a new progress dialog, not the one that was there before
		// login.
		assertTrue(check != before && check instanceof CustProgressDialog);
		assertFalse(check.isShowing());
		assertTrue(d.gameMessages().isEmpty());
	}

	@Test
	public void badInputIsRefusedAndWrongPasswordKeepsTheDialog() throws Exception {
		Device d = openDialog();
		// Each row holds the account, the password and the single toast expected; "bob" (3
		// characters) and "abc" are refused before any request.
		String[][] cases = {{"", "secret1", d.activity.getString(R.string.gr_grAcount_check)},
				{"bob", "secret1", d.activity.getString(R.string.gr_grAcount_check)},
				{"alice01", "", d.activity.getString(R.string.gr_password_null)},
				{"alice01", "abc", d.activity.getString(R.string.gr_password_null)},
				// The server's own message: only this case reaches the server (it would answer the
				// short ones with this message too).
				{"alice01", "wrong99", "Wrong account or password"}};
		for (String[] c : cases) {
			enter(d, c[0], c[1]);
			assertEquals(Arrays.asList(c[2]), d.toasts());
			// After each refusal the progress view stays hidden and the account field keeps its
			// text, so the dialog can be reused for the next row.
			assertEquals(View.GONE, d.find("gr_login_progress").getVisibility());
			assertEquals(c[0], String.valueOf(((TextView) d.find("gr_account_login_account")).getText()));
		}
		// None of the five attempts may send anything to the game or log the player in.
		List<String> received = d.gameMessages();
		assertTrue(received.toString(), received.isEmpty());
		assertFalse(GrAPI.getInstance().grIsLogined(d.activity));
		assertFalse(GrFloatView.getInstance().isShowing());
		d.back(); // the player gives up; the closed dialog leaves no instance to a later test
	}
}
