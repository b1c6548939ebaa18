/*
 * Tests the permission screen that launch(false) leads to, before the game's init can finish. Init
 * counts as done when an "init success" log appears under the tag solsavio. Granting
 * Constants.PERMISSIONS sets result 10029 and lets init finish. A refusal shows the force dialog:
 * confirm asks again, and cancel sets result 10028 and finishes the game activity with no init.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.solsavio.mobile.activity.GrCheckPermissionsActivity;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.stub.start.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

	/**
	 * Scans Robolectric's captured log; only an exact init success message under tag solsavio
	 * counts.
	 */
	static boolean gameInitialised() {
		return ShadowLog.getLogsForTag("solsavio").stream().anyMatch(l -> l.msg.equals("init success"));
	}

	@Test
	public void explainedRequestGrantedLetsTheInitGoOn() throws Exception {
		Device d = Device.launch(false);
		assertFalse(gameInitialised());
		// startNext starts the activity the game asked for and returns it; here it must be the
		// permission check.
		Activity check = d.startNext();
		assertTrue(check instanceof GrCheckPermissionsActivity);
		// The explanation text has no view id, hence the empty brackets.
		assertTrue(d.screen().contains("[] 遊戲需要以下權限才能正常運行，請允許授權"));
		d.click("gr_permission_enter_dialog");
		// Tapping enter requests the whole Constants.PERMISSIONS array in one request.
		assertArrayEquals(Constants.PERMISSIONS, shadowOf(check).getLastRequestedPermission().requestedPermissions);
		d.answerPermissions(check, true);
		// A grant ends the check activity with result 10029.
		assertEquals(10029, shadowOf(check).getResultCode());
		assertTrue(gameInitialised());
		// The game activity stays open after a grant.
		assertFalse(d.activity.isFinishing());
	}

	@Test
	public void refusalShowsTheForceDialogAndCancelEndsTheGame() throws Exception {
		Device d = Device.launch(false);
		Activity check = d.startNext();
		d.click("gr_permission_enter_dialog");
		d.answerPermissions(check, false);
		String force = "[gr_force_permission_msg] 未獲得必要權限，遊戲無法繼續。請允許授權，或取消退出遊戲";
		assertTrue(d.screen().contains(force));
		// Confirm asks again; a second refusal brings the dialog back.
		d.click("gr_force_permission_confirm_btn");
		assertFalse(d.screen().contains(force));
		d.answerPermissions(check, false);
		assertTrue(d.screen().contains(force));
		d.click("gr_force_permission_cancel_btn");
		// Cancel sets result 10028 instead of the grant's 10029.
		assertEquals(10028, shadowOf(check).getResultCode());
		assertTrue(d.activity.isFinishing());
		assertFalse(gameInitialised());
	}
}
