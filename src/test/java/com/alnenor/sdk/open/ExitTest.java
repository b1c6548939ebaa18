/*
 * Runs the exit dialog twice in one logged-in session. Cancel must leave the float button, the
 * login and the activity as they were. Confirm must hide the button, drop the SDK token, log out
 * and finish the activity.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void exitDialogCancelKeepsPlayingConfirmEndsTheGame() throws Exception {
		Device d = Device.launch(true);
		StubServer.addAccount("exit01", "secret1");
		d.logIn("exit01", "secret1");
		GrFloatView button = GrFloatView.getInstance();
		assertTrue(button.isShowing());

		QilePlugin.inst().onFinish(2);
		d.settle();
		// The dialog's question has no view id, so the screen lists it with empty brackets.
		assertTrue(d.screen().contains("[] 確定要退出遊戲嗎？"));
		d.click("gr_exit_cencal");
		assertFalse(d.screen().contains("[] 確定要退出遊戲嗎？"));
		assertTrue(button.isShowing());
		assertTrue(GrAPI.getInstance().grIsLogined(d.activity));
		assertFalse(d.activity.isFinishing());

		// A second call opens the dialog again, which shows that cancel left nothing behind that
		// would block it.
		QilePlugin.inst().onFinish(2);
		d.settle();
		d.click("gr_exit_sure");
		assertFalse(button.isShowing());
		// The SDK token object stays, but its token is gone.
		assertNull(GRSDK.getInstance().getUToken().getToken());
		assertFalse(GrAPI.getInstance().grIsLogined(d.activity));
		assertTrue(d.activity.isFinishing());
	}
}
