/*
 * Logs in through the Facebook button, where LoginManager answers with a test user. The test then
 * checks the single game message, which carries the user id of the account the stub server holds
 * under that user's name and the SDK's token. A second test makes the next sign-in cancel and
 * expects no message and an empty screen.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.login.LoginManager;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** login dialog, Facebook button, the sign-in stand-in answers, token check, loginSuccess. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void facebookSignInLogsTheGameIn() throws Exception {
		Device d = Device.launch(true);
		QilePlugin.inst().login(false);
		d.settle();
		d.click("gr_account_facebook_log");

		// The server account is named "fb_" plus the test user id.
		StubServer.Account a = StubServer.account("fb_" + LoginManager.TEST_USER_ID);
		assertEquals(Collections.singletonList("SDKManager.OnLoginSuccess({\"uid\":\"" + a.userId + "\",\"token\":\""
				+ GRSDK.getInstance().getUToken().getToken() + "\",\"channel\":\"67\"})"), d.gameMessages());
		// The float button is present once login has finished.
		d.find("img_floatwindows");
	}

	@Test
	public void cancelReturnsToTheGameWithNothingSent() throws Exception {
		Device d = Device.launch(true);
		QilePlugin.inst().login(false);
		d.settle();
		// Makes the next sign-in end as cancelled instead of answering with the test user.
		LoginManager.cancelNext = true;
		d.click("gr_account_facebook_log");

		assertTrue(d.gameMessages().isEmpty());
		// An empty screen means the login dialog was closed too.
		assertTrue(d.screen().isEmpty());
	}
}
