/*
 * Tests the message dialog against the stub server's two messages, Welcome and Maintenance. An
 * unread title has one color and a read title another. Opening a message shows its text, and going
 * back lists both messages again with Welcome now read. With the server stopped, the progress view
 * is hidden and no title row appears. The last test checks that
 * GrPersonCenterFrgmentMSG.getInstance returns a view tied to the newest activity.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavio.mobile.personcenter.fragment.GrMsgDialog;
import com.solsavio.mobile.personcenter.fragment.GrPersonCenterFrgmentMSG;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the message dialog lists the messages; opening one shows it and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private static Device loggedIn() throws Exception {
		Device d = Device.launch(true);
		StubServer.addAccount("alice01", "secret1");
		d.logIn("alice01", "secret1");
		return d;
	}

	/**
	 * Rows are found by their text, so title is a message title, not a view id.
	 */
	private static int titleColor(Device d, String title) {
		return ((TextView) d.find(title)).getCurrentTextColor();
	}

	@Test
	public void openedMessageIsMarkedReadAndBackListsEachOnce() throws Exception {
		Device d = loggedIn();
		// The dialog loads the messages when shown; settle lets that request finish before the
		// colors are read.
		new GrMsgDialog(d.activity).show();
		d.settle();
		assertEquals(0xFFFF9A17, titleColor(d, "Welcome")); // unread
		assertEquals(0xFFFF9A17, titleColor(d, "Maintenance"));

		d.click("Welcome");
		assertTrue(d.screen().contains("[gr_tv_msg_content_detail] Welcome aboard. Bind an e-mail address to keep your account safe."));

		d.click("gr_tv_msg_back_detail");
		// Going back must not add the opened message again: the list still has exactly two rows.
		assertEquals(2, ((ListView) d.find("gr_listview_fragment_msg")).getAdapter().getCount());
		assertEquals(0xFF363636, titleColor(d, "Welcome")); // read, as the server now answers
		assertEquals(0xFFFF9A17, titleColor(d, "Maintenance"));
	}

	@Test
	public void serverUnreachableShowsNoMessages() throws Exception {
		Device d = loggedIn();
		StubServer.stop();
		new GrMsgDialog(d.activity).show();
		d.settle();
		// The progress view is hidden even though the load failed.
		assertEquals(View.GONE, d.find("gr_ll_login_progress").getVisibility());
		assertFalse(d.screen().toString().contains("gr_tv_msg_title"));
	}

	@Test
	public void messageListIsBuiltForTheActivityThatShowsIt() throws Exception {
		Device d = Device.launch(true);
		// The first call builds the instance for the launched activity; the second must be bound
		// to the new one.
		GrPersonCenterFrgmentMSG.getInstance(d.activity);
		Activity next = Robolectric.setupActivity(Activity.class);
		assertSame(next, GrPersonCenterFrgmentMSG.getInstance(next).getContext());
	}
}
