/*
 * Checks e-mail binding for an account that has none. After login, tapping the float button brings
 * the daily reminder tip first. The binding form is then reached from the menu, where the address
 * reaches the stub server, or from the tip's confirm button, where local checks stop empty and
 * malformed addresses before any request.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsavio.mobile.base.R;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** binding an e-mail address from the float menu or from the daily reminder tip. */
@RunWith(RobolectricTestRunner.class)
public class BindEmailTest {

	/** Logs alice01 in (no e-mail bound) and taps the float button. */
	private static Device openMenu() throws Exception {
		// The account is made without an e-mail, which is what makes the reminder tip and the
		// unbound status appear.
		Device d = Device.launch(true);
		StubServer.addAccount("alice01", "secret1");
		d.logIn("alice01", "secret1");
		d.click("img_floatwindows");
		return d;
	}

	@Test
	public void bindFromMenu() throws Exception {
		Device d = openMenu();
		// no e-mail on the server: the reminder tip comes first, and the menu offers the binding
		assertTrue(d.screen().toString(), d.screen().contains("[gr_tip_dialogfragment_title] " + d.activity.getString(R.string.gr_bindingemail_title)));
		// Closing the tip uncovers the menu, whose status line must read as not bound.
		d.click("gr_tip_dialogfragment_cancel_btn");
		assertTrue(d.screen().contains("[gr_email_status] " + d.activity.getString(R.string.gr_email_binding_no)));
		d.click("gr_personal_center_bind_email_layout");
		// The form names the account the address will be bound to.
		assertTrue(d.screen().contains("[gr_bindingphone_email] alice01"));
		d.type("gr_bindingphone_email_edit", "alice@example.com");
		d.click("gr_bindingphone_btn");

		// The address is stored on the server, and the only toast is the server's own confirmation
		// text.
		assertEquals("alice@example.com", StubServer.account("alice01").email);
		assertEquals(Arrays.asList("E-mail alice@example.com bound to alice01"), d.toasts());
		// After success the dialog shows the sent tip, and its copy button leads back to the
		// member panel.
		assertTrue(d.screen().contains("[gr_tv_giftcode] " + d.activity.getString(R.string.gr_bindingemail_sended_tip)));
		d.click("gr_getgiftcode_copy");
		assertTrue(d.screen().toString(), d.screen().contains("[gr_dialog_title_bar_text] " + d.activity.getString(R.string.gr_member_title)));
	}

	@Test
	public void emptyOrBadEmailFromTip() throws Exception {
		Device d = openMenu();
		// Confirming the tip opens the binding form directly, without going through the menu.
		d.click("gr_tip_dialogfragment_confirm_btn");
		// Submitting an empty field gives the not-null toast.
		d.click("gr_bindingphone_btn");
		assertEquals(Arrays.asList(d.activity.getString(R.string.gr_bindingemail_not_null)), d.toasts());
		// An address with no domain suffix gets the format error instead.
		d.type("gr_bindingphone_email_edit", "alice@example");
		d.click("gr_bindingphone_btn");
		assertEquals(Arrays.asList(d.activity.getString(R.string.gr_email_format_error)), d.toasts());
		// Neither attempt reached the server, so the account still has no e-mail.
		assertNull(StubServer.account("alice01").email);
	}
}
