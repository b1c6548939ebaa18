/*
 * Tests the register dialog opened from the login dialog; @Before checks that the agreement link
 * is shown, so each test starts on the form. A valid account and password create the server
 * account, toast success and log it in for both the game and GrAPI. When the login after a
 * register fails, -100 reaches the login listener exactly once. A short account, a short password,
 * an unticked agreement box and a taken name are each refused with a toast. None of these refusals
 * changes an account or sends anything to the game.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** login dialog, register button, GrRegisterDialog; the new account is logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private Device d;

	@Before
	public void openRegister() throws Exception {
		d = Device.launch(true);
		QilePlugin.inst().login(false);
		d.settle();
		d.click("gr_account_login_reg");
		// Confirms the register form, not the login dialog, is now showing.
		assertTrue(d.screen().contains("[gr_tv_register_agreement] 用戶註冊協議"));
	}

	@After
	public void stop() {
		// The login dialog is a static singleton that would outlive this test's activity.
		GrLoginControl.clearAllDialog();
		StubServer.stop();
	}

	private void register(String account, String password) {
		d.type("gr_account_register_account_dialog", account);
		d.type("gr_account_register_password_dialog", password);
		d.click("gr_account_register_log_dialog");
	}

	@Test
	public void registersAndLogsIn() {
		// The agreement link opens a page whose URL carries gameid=1001; the left title-bar button
		// returns to the form.
		d.click("gr_tv_register_agreement");
		WebView page = (WebView) d.find("gr_webview_register_agreement");
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("/user_protocol.php?gameid=1001&"));
		d.click("gr_title_bar_button_left");
		register("newbie01", "secret9");
		assertEquals("secret9", StubServer.account("newbie01").pwd);
		assertEquals("[註冊成功]", d.toasts().toString());
		String uid = "" + StubServer.account("newbie01").userId;
		assertTrue(d.gameMessages().toString().contains("OnLoginSuccess({\"uid\":\"" + uid + "\""));
		assertTrue(GrAPI.getInstance().grIsLogined(d.activity));
		assertEquals("newbie01", GrAPI.getInstance().grGetAccount(d.activity));
	}

	@Test
	public void loginAfterRegisterFailingIsReportedOnce() {
		final List<Integer> codes = new ArrayList<>();
		// mOnLoginProcessListener is a static field, so the test replaces it to record each login
		// state it gets.
		SolsaVioCallBackListener.mOnLoginProcessListener = new SolsaVioCallBackListener.OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int state) {
				codes.add(state);
			}

			@Override
			public void finishLogoutProcess(int state) {
			}
		};
		StubServer.stop();
		// registerSuccess is called directly with the server stopped, so the login after the
		// register cannot succeed.
		GrControlCenter.getInstance().registerSuccess(d.activity, "newbie01", "secret9", true);
		d.settle();
		// The failure reaches the listener once, as -100, not twice.
		assertEquals(Arrays.asList(-100), codes);
	}

	@Test
	public void refusesShortFieldsUntickedBoxAndTakenAccount() {
		StubServer.addAccount("taken01", "secret1");
		// abc is under six characters, so the account length is refused; then 12345 is refused as
		// a password under six.
		register("abc", "secret9");
		register("newbie02", "12345");
		// The box starts ticked: this click unticks it, and the same click below ticks it again.
		d.click("gr_cbox_register_agreement");
		register("newbie02", "secret9");
		// None of the three attempts created the account on the server.
		assertNull(StubServer.account("newbie02"));
		assertEquals("[帳號須為6至25位, 密碼不能少於6位, 我已閱讀並同意]", d.toasts().toString());
		d.click("gr_cbox_register_agreement");
		register("taken01", "secret9");
		// The taken name is refused with the server's own message.
		assertEquals("[Account already exists]", d.toasts().toString());
		assertEquals("secret1", StubServer.account("taken01").pwd);
		// The register dialog stays open after the refusal.
		assertTrue(d.screen().contains("[gr_dialog_title_bar_text] 帳號註冊"));
		assertTrue(d.gameMessages().isEmpty());
	}
}
