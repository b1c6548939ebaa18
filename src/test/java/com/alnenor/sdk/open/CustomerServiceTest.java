/*
 * Checks the customer-service dialog reached from two places: the float menu after login and the
 * forget-password link in the login dialog. Both must show the configured service e-mail. From the
 * menu the test also copies that line to the clipboard, goes back and opens the online service
 * page, checking the URL the WebView loaded.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** customer service from the float menu and from the forget-password dialog. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

	@Test
	public void floatMenuShowsAndCopiesServiceEmailAndOpensOnlineService() throws Exception {
		Device d = Device.launch(true);
		StubServer.addAccount("alice01", "secret1");
		d.logIn("alice01", "secret1");
		d.click("img_floatwindows");
		d.click("gr_personal_center_msg_layout");

		d.click("gr_kefu_email_layout_dialog");
		assertTrue(d.screen().contains("[gr_kefu_email_address_tv] 客服信箱：kf@example.com"));
		d.click("gr_kefu_email_address_copy_btn");
		ClipboardManager clip = (ClipboardManager) d.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard holds the whole label, prefix included, not only the address.
		assertEquals("客服信箱：kf@example.com", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(Arrays.asList("客服信箱已複製"), d.toasts());

		// The title bar's right button returns to the main panel before the online-service entry
		// is tapped.
		d.click("gr_dialog_title_bar_button_right"); // back to the main panel
		d.click("gr_kefu_said_layout_dialog");
		// The page URL is the SDK domain followed by the online-service path and gameid 1001.
		assertEquals(GRSDK.getInstance().getDomain() + "/api/kf_online.php?gameid=1001",
				shadowOf((WebView) d.find("gr_webview_online_service")).getLastLoadedUrl());
	}

	@Test
	public void forgetPasswordDialogShowsServiceEmail() throws Exception {
		Device d = Device.launch(true);
		// No account is logged in, so the login dialog opens and offers the forget-password link.
		QilePlugin.inst().login(false);
		d.settle();
		d.click("gr_login_forget_password");
		d.click("gr_online_service_forgetpwd");
		d.click("gr_kefu_email_layout_dialog");
		assertTrue(d.screen().contains("[gr_kefu_email_address_tv] 客服信箱：kf@example.com"));
	}
}
