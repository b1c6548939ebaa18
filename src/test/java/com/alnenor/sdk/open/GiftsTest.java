/*
 * Tests the gift pages opened from the float button. giftsOpened logs alice01 in on the stub
 * server and opens the claimable list, which the first two tests start from. The first test claims
 * the top gift, copies its code to the clipboard and finds the same code among the claimed gifts.
 * The second checks both empty-list texts, the claimable one with the server stopped. The last
 * checks that GrGiftFragmentDetail.getInstance returns a view bound to the newest activity.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.solsavio.mobile.personcenter.fragment.GrGiftFragmentDetail;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** gifts from the float menu: claim one, copy its code, find it among the claimed ones. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

	/**
	 * The float button must be clicked first: the personal-center gift entry is only reachable
	 * through it.
	 */
	private static Device giftsOpened() throws Exception {
		Device d = Device.launch(true);
		StubServer.addAccount("alice01", "secret1");
		d.logIn("alice01", "secret1");
		d.click("img_floatwindows");
		d.click("gr_personal_center_gift_layout");
		return d;
	}

	@Test
	public void claimedGiftCodeIsCopiedAndShownAmongClaimedGifts() throws Exception {
		Device d = giftsOpened();
		assertTrue(d.screen().contains("[gr_tv_gift_name] Newcomer pack"));

		d.click("領取"); // the first row: Newcomer pack
		String code = ((TextView) d.find("gr_tv_giftcode")).getText().toString();
		// Codes for this gift start with 101-; the code itself is the failure message, so a wrong
		// one is shown.
		assertTrue(code, code.startsWith("101-"));
		d.click("gr_getgiftcode_copy");
		ClipboardManager clip = (ClipboardManager) d.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(Arrays.asList("禮包碼已複製"), d.toasts());
		// Once claimed, the gift is gone from the claimable list.
		assertFalse(d.screen().contains("[gr_tv_gift_name] Newcomer pack"));

		d.click("gr_tv_find_had");
		assertTrue(d.screen().contains("[gr_tv_gift_surplus] 剩餘：99"));
		// 查看 opens the first claimed gift; its detail must show the code that was copied.
		d.click("查看");
		assertTrue(d.screen().contains("[gr_btn_lookforgamecode_port] 禮包碼：" + code));
	}

	@Test
	public void noGiftText() throws Exception {
		Device d = giftsOpened();
		d.click("gr_tv_find_had"); // nothing claimed yet
		assertTrue(d.screen().contains("[gr_tv_no_gift] 暫無已領取的禮包"));

		// Two taps on the right title-bar button lead back to where the gift entry can be clicked
		// again.
		d.click("gr_dialog_title_bar_button_right");
		d.click("gr_dialog_title_bar_button_right");
		// With the server stopped the claimable list cannot load and shows its own empty text.
		StubServer.stop();
		d.click("gr_personal_center_gift_layout");
		assertTrue(d.screen().contains("[gr_tv_no_gift] 暫無可領取的禮包"));
	}

	@Test
	public void giftDetailIsBuiltForTheActivityThatShowsIt() throws Exception {
		Device d = Device.launch(true);
		// The first call builds the instance for the launched activity; the second, for a new
		// activity, must not return a view tied to the first.
		GrGiftFragmentDetail.getInstance(d.activity, null, null);
		Activity next = Robolectric.setupActivity(Activity.class);
		assertSame(next, GrGiftFragmentDetail.getInstance(next, null, null).getContext());
	}
}
