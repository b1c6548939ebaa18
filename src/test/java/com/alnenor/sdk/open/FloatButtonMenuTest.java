/*
 * Drives the float button with raw touch events and the float menu through its dialog life cycle.
 * A tap with little movement must open the account menu with the account name, the e-mail status
 * and the unread badge. A drag must dock the button on the right edge, save its position as "x|y"
 * and open nothing. Showing the menu again while the server is stopped must toast a network error,
 * and a message-count update with nothing unread hides the badge.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solsavio.mobile.base.GrGUIConcrete;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.dialog.GrFloatMenuDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.GrCheckMsg;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** the float button after login opens the account menu; dragged, it docks to a side. */
@RunWith(RobolectricTestRunner.class)
public class FloatButtonMenuTest {

	/**
	 * Sends one event, with down time and event time both set to now, straight to the view,
	 * skipping the usual input dispatch.
	 */
	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void tapOpensMenuAndDragDocksRight() throws Exception {
		Device d = Device.launch(true);
		StubServer.addAccount("alice01", "secret1").email = "alice@example.com";
		d.logIn("alice01", "secret1");

		// a tap: the float window's touch listener lets the click through to the menu
		View button = GrFloatView.getInstance().getContentView();
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		// Moving 2 and 1 pixels between down and up still counts as a tap, so the click reaches
		// the menu.
		touch(button, MotionEvent.ACTION_UP, 12, 11);
		d.settle();
		String screen = d.screen().toString();
		assertTrue(screen, screen.contains(d.activity.getString(R.string.gr_member_account, "alice01")));
		assertTrue(screen, screen.contains("[gr_email_status] " + d.activity.getString(R.string.gr_email_binding_success)));
		// the server holds two unread messages
		assertEquals(View.VISIBLE, d.find("gr_new_msg_dialog").getVisibility());
		d.click("gr_dialog_title_bar_button_right");

		// a drag towards the right edge docks the button there and saves the position
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		touch(button, MotionEvent.ACTION_MOVE, 150, 60);
		// Two moves head right; settling before the release lets the pending position updates run.
		touch(button, MotionEvent.ACTION_MOVE, 300, 100);
		d.settle();
		touch(button, MotionEvent.ACTION_UP, 300, 100);
		d.settle();
		int[] at = new int[2];
		button.getLocationOnScreen(at);
		// Docked right means the button's right edge lines up with the screen width.
		assertEquals(d.activity.getResources().getDisplayMetrics().widthPixels, at[0] + button.getWidth());
		// The saved position is the on-screen x and y joined by "|", for example "980|120".
		assertEquals(at[0] + "|" + at[1], ImageUtils.getStringKeyForValue(d.activity, "solsavio_float_position"));
		assertTrue(d.screen().isEmpty()); // a drag opens no menu
	}

	@Test
	public void menuShownAgainFollowsTheMessageCountAndTellsOfAFailedRequest() throws Exception {
		Device d = Device.launch(true);
		StubServer.addAccount("alice01", "secret1").email = "alice@example.com";
		d.logIn("alice01", "secret1");
		d.click("img_floatwindows");
		// The latest dialog is the menu; hiding and reshowing it makes it refresh while the server
		// is down.
		GrFloatMenuDialog menu = (GrFloatMenuDialog) ShadowDialog.getLatestDialog();
		menu.dismiss();
		StubServer.stop();
		menu.show();
		d.settle();
		// The failed refresh gives exactly one network-error toast.
		assertEquals(Arrays.asList(d.activity.getString(R.string.gr_network_error)), d.toasts());
		GrGUIConcrete.notifyData(new GrCheckMsg()); // no unread message left
		assertEquals(View.GONE, d.find("gr_new_msg_dialog").getVisibility());
	}
}
