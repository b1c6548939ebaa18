package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import com.solsavio.mobile.GrAPI;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** float menu, switch account, confirm: server logout, Logout to the game, button gone, dialog again. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void switchAccountLogsOutAndNextLoginAsksAgain() throws Exception {
		Device d = Device.launch(true);
		StubServer.addAccount("alice01", "secret1");
		d.logIn("alice01", "secret1");
		// Drains the login message so the next check sees only the logout.
		d.gameMessages();

		d.click("img_floatwindows");
		d.click("gr_swap_account");
		d.click("gr_tip_dialogfragment_confirm_btn");

		assertEquals(Collections.singletonList("SDKManager.OnLogout()"), d.gameMessages());
		// find throws for an id that is not on screen, so this proves the float button is gone.
		assertThrows(IllegalArgumentException.class, () -> d.find("img_floatwindows"));
		assertFalse(GrAPI.getInstance().grIsLogined(d.activity));
		Thread.sleep(500); // a second login within 0.5 s counts as a double tap
		QilePlugin.inst().login(false);
		d.settle();
		assertNotNull(d.find("gr_account_login_log"));
	}
}
