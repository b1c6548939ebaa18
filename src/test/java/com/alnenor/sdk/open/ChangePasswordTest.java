/*
 * Exercises the change-password form from the float menu. A helper logs in an account that has a
 * bound e-mail, opens the form and clears earlier toasts; submit fills the old, new and confirm
 * fields and presses confirm. Success must change the stub server's password and clear the saved
 * login flag. Each invalid entry must give its own toast and leave both the password and the flag
 * unchanged.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsavio.mobile.base.R;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** changing the password from the float menu. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	/** Logs alice01 in, taps the float button and opens "change password". */
	private static Device openChangePwd() throws Exception {
		Device d = Device.launch(true);
		// Giving the account an e-mail keeps the binding reminder from appearing between the menu
		// and the form.
		StubServer.addAccount("alice01", "secret1").email = "alice@example.com";
		d.logIn("alice01", "secret1");
		d.click("img_floatwindows");
		d.click("gr_personal_center_changepwd_layout");
		// Reads and discards the toasts raised so far, so each later check sees only the form's
		// own toast.
		d.toasts();
		return d;
	}

	private static void submit(Device d, String old, String pwd, String confirm) {
		d.type("gr_changepwd_old_pwd", old);
		d.type("gr_changepwd_new_pwd", pwd);
		d.type("gr_changepwd_confirm_pwd", confirm);
		d.click("gr_changepwd_confirm_btn");
	}

	@Test
	public void changePassword() throws Exception {
		Device d = openChangePwd();
		assertTrue(ImageUtils.getStringKeyForBoolValue(d.activity, "solsavio_login"));
		// A 20-character new password is accepted.
		submit(d, "secret1", "nehdsgu9qgklgxi5dht5", "nehdsgu9qgklgxi5dht5"); // 20 characters

		assertEquals("nehdsgu9qgklgxi5dht5", StubServer.account("alice01").pwd);
		assertEquals(Arrays.asList("修改密碼成功"), d.toasts());
		// After the change the saved login flag is false, so no automatic login is tried with the
		// old password.
		assertFalse(ImageUtils.getStringKeyForBoolValue(d.activity, "solsavio_login"));
		assertTrue(d.screen().contains("[gr_dialog_title_bar_text] " + d.activity.getString(R.string.gr_member_title)));
	}

	@Test
	public void emptyShortOrDifferingFields() throws Exception {
		Device d = openChangePwd();
		// Each row holds the old, new and confirm entries and the name of the string resource
		// expected as the toast; "abc" is under six characters and "newpass8" differs from
		// "newpass9".
		String[][] cases = {
				{"", "newpass9", "newpass9", "gr_old_pwd_not_null"},
				{"secret1", "", "newpass9", "gr_new_pwd_not_null"},
				{"secret1", "abc", "abc", "gr_new_pwd_not_smaller_six"},
				{"secret1", "newpass9", "newpass8", "gr_forgetpwd_pwd_not_same"}};
		for (String[] c : cases) {
			submit(d, c[0], c[1], c[2]);
			// Resolves the resource name to its id at run time, so the table can list names and
			// the failure message shows which row failed.
			int id = d.activity.getResources().getIdentifier(c[3], "string", d.activity.getPackageName());
			assertEquals(c[3], Arrays.asList(d.activity.getString(id)), d.toasts());
		}
		// No row reached the server, so the password and the login flag stay as they were.
		assertEquals("secret1", StubServer.account("alice01").pwd);
		assertTrue(ImageUtils.getStringKeyForBoolValue(d.activity, "solsavio_login"));
	}
}
