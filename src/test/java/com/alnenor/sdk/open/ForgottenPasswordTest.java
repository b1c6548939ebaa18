/*
 * Runs the forgotten-password flow against StubServer, from the account dialog to a new password.
 * The @Before method launches the device, adds bob0001 with an e-mail, opens the login dialog and
 * types the account into the forget-password dialog. askCode and setPassword type into dialogs
 * that setup opens, so they only work after it. The first test ends with a login that uses the new
 * password. The second test walks through the refusals and checks that the server still holds the
 * old password.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** login dialog, "forget password", email code, GrSetPwdDialog; the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgottenPasswordTest {

	private Device d;

	@Before
	public void openForgetPassword() throws Exception {
		d = Device.launch(true);
		// addAccount returns the server's account record, so its email field can be set in place;
		// the tests ask for a code with this address.
		StubServer.addAccount("bob0001", "oldpwd1").email = "bob@example.com";
		// login(false) brings up the login dialog; settle lets it appear before the
		// forget-password link is clicked.
		QilePlugin.inst().login(false);
		d.settle();
		d.click("gr_login_forget_password");
		d.type("gr_forgetpwd_account_dialog", "bob0001");
	}

	@After
	public void stop() {
		// The login dialog is a static singleton that would outlive this test's activity.
		GrLoginControl.clearAllDialog();
		StubServer.stop();
	}

	/**
	 * Fills the e-mail field and taps get-code; with an accepted address the server records a code
	 * that StubServer.emailCode returns.
	 */
	private void askCode(String email) {
		d.type("gr_forgetpwd_email_dialog", email);
		d.click("gr_getcode_forgetpwd_dialog");
	}

	/**
	 * The same password goes into both fields when they should match; confirming with two
	 * different entries is refused.
	 */
	private void setPassword(String password, String confirm) {
		d.type("gr_setpwd_account_dialog", password);
		d.type("gr_setpwd_password_dialog", confirm);
		d.click("gr_setpwd_log_dialog");
	}

	@Test
	public void resetsPasswordAndLogsInWithIt() {
		askCode("bob@example.com");
		TextView getCode = (TextView) d.find("gr_getcode_forgetpwd_dialog");
		// Once a code is sent, the button is disabled and its text ends in a seconds countdown.
		assertFalse(getCode.isEnabled());
		assertTrue(getCode.getText().toString().endsWith("秒後重新獲取"));
		// The code is read back from the server, so no mail is needed.
		d.type("gr_code_forgetpwd_dialog", StubServer.emailCode("bob0001"));
		d.click("gr_account_forgetpwd_log_dialog");
		setPassword("newpwd7", "newpwd7");
		assertEquals("newpwd7", StubServer.account("bob0001").pwd);
		// The device also stores the new password, as its MD5, under solsavio_password.
		assertEquals(MD5.getMD5String("newpwd7"), ImageUtils.getStringKeyForValue(d.activity, "solsavio_password"));
		assertEquals("[驗證碼已發送至您的信箱, 驗證碼驗證成功, 密碼重設成功]", d.toasts().toString());

		// After the reset the account login dialog is on screen.
		assertTrue(d.screen().contains("[gr_dialog_title_bar_text] 帳號登入"));
		d.type("gr_account_login_account", "bob0001");
		d.type("gr_account_login_password", "newpwd7");
		d.click("gr_account_login_log");
		String uid = "" + StubServer.account("bob0001").userId;
		assertTrue(d.gameMessages().toString().contains("OnLoginSuccess({\"uid\":\"" + uid + "\""));
		assertEquals("bob0001", GrAPI.getInstance().grGetAccount(d.activity));
	}

	@Test
	public void refusesBadEmailEmptyCodeAndDifferentPasswords() {
		// An address without @ is refused with a format toast, and no code exists yet on the
		// server.
		askCode("bob.example.com");
		assertNull(StubServer.emailCode("bob0001"));
		askCode("bob@example.com");
		// Confirming while the code field is empty gives the empty-code toast and does not move
		// on.
		d.click("gr_account_forgetpwd_log_dialog");
		d.type("gr_code_forgetpwd_dialog", StubServer.emailCode("bob0001"));
		d.click("gr_account_forgetpwd_log_dialog");
		// The entries differ, so the server keeps oldpwd1.
		setPassword("newpwd7", "newpwd8");
		assertEquals("oldpwd1", StubServer.account("bob0001").pwd);
		assertEquals("[信箱格式不正確, 驗證碼已發送至您的信箱, 驗證碼不能為空, 驗證碼驗證成功, 兩次輸入的密碼不一致]",
				d.toasts().toString());
		assertTrue(d.gameMessages().isEmpty());
	}
}
