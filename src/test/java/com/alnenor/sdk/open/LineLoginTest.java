/*
 * Taps the LINE button in the login dialog and checks what reaches the game. On success the server
 * holds an account named line_ plus LineLoginApi.TEST_USER_ID. The game then gets exactly one
 * OnLoginSuccess with that uid, the SDK token and channel 67. With LineLoginApi.cancelNext set,
 * the game gets no message and no window is left. @After stops the server after each test.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.linecorp.linesdk.auth.LineLoginApi;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** login dialog, LINE button, the LINE activity answers the game activity, token check, loginSuccess. */
@RunWith(RobolectricTestRunner.class)
public class LineLoginTest {

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void lineSignInLogsTheGameIn() throws Exception {
		Device d = Device.launch(true);
		QilePlugin.inst().login(false);
		d.settle();
		d.click("gr_account_line_log");

		// The server names the LINE account after the LINE user id, with a line_ prefix.
		StubServer.Account a = StubServer.account("line_" + LineLoginApi.TEST_USER_ID);
		assertEquals(Collections.singletonList("SDKManager.OnLoginSuccess({\"uid\":\"" + a.userId + "\",\"token\":\""
				+ GRSDK.getInstance().getUToken().getToken() + "\",\"channel\":\"67\"})"), d.gameMessages());
		// Looks up the float button, which is shown after the login.
		d.find("img_floatwindows");
	}

	@Test
	public void cancelReturnsToTheGameWithNothingSent() throws Exception {
		Device d = Device.launch(true);
		QilePlugin.inst().login(false);
		d.settle();
		// Set before the click, so the very next LINE sign-in is the one cancelled.
		LineLoginApi.cancelNext = true;
		d.click("gr_account_line_log");

		assertTrue(d.gameMessages().isEmpty());
		// The cancel leaves no window on screen, not even the login dialog.
		assertTrue(d.screen().isEmpty());
	}
}
