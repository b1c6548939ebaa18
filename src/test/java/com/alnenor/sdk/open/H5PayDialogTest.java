/*
 * Tests the pay dialog made by GrPayControl.createPayDialog. The open helper logs in, installs two
 * wallet packages through Robolectric's package manager and shows the dialog for order O1 at 6.00.
 * Choosing a pay way asks the stub server for an H5 order, closes the dialog and starts
 * GrWebReActivity. That intent carries the order id, a way code and the page URL, and the page's
 * WebView loads the URL. When the request fails, one toast appears, no activity starts and the
 * dialog still closes. open needs a launched Device, since it uses its activity.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.mobile.GrPayControl;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** GrPayControl.createPayDialog shows the order; a pay way opens the server's pay page. */
@RunWith(RobolectricTestRunner.class)
public class H5PayDialogTest {

	/** Logs in, installs the wallet apps and shows the pay dialog for order O1. */
	private static GrPayDialog open(Device d) {
		StubServer.addAccount("h5user01", "secret1");
		d.logIn("h5user01", "secret1");
		// Both packages are registered on the Robolectric package manager before the dialog is
		// built.
		for (String pkg : new String[] {"com.tencent.mm", "com.eg.android.AlipayGphone"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(d.activity.getPackageManager()).installPackage(info);
		}
		GRPayParams p = new GRPayParams();
		p.setOrderID("O1");
		p.setPrice(6f);
		p.setPaid_amount("6.00");
		p.setDiscount("");
		p.setServerId("z1");
		p.setRoleName("Hero");
		// The final pay state is ignored; the tests check the screen and the started intent
		// instead.
		GrPayDialog dialog = GrPayControl.createPayDialog(d.activity, new SolsaVioCallBackListener.OnPayProcessListener() {
			@Override
			public void finishPayProcess(int state) {
			}
		}, p);
		dialog.show();
		// settle lets the dialog draw; calling toasts empties the collected toasts, so each test
		// sees only those its own click causes.
		d.settle();
		d.toasts();
		return dialog;
	}

	@Test
	public void wayOpensServerPayPage() throws Exception {
		Device d = Device.launch(true);
		GrPayDialog dialog = open(d);
		assertTrue(d.screen().toString(), d.screen().contains("[gr_pay_paymoney_solsavio] 6.00"));
		assertTrue(d.screen().contains("[gr_pay_rolename_solsavio] Hero"));

		d.click("gr_pay_solsavio_layout_wechat");
		// getNextStartedActivity returns the intent the click started, or null when nothing was
		// started.
		Intent started = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(GrWebReActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("O1", started.getStringExtra("order_id"));
		assertEquals("wei", started.getStringExtra("bg"));
		// The server holds a single H5 order here; its ext is the game's order id and its own id
		// ends the pay URL.
		StubServer.Order h5 = StubServer.orders().values().iterator().next();
		assertEquals("O1", h5.ext);
		assertEquals("h5user01", h5.user);
		assertTrue(started.getStringExtra("pay_url"), started.getStringExtra("pay_url").endsWith("/pay/h5.php?orderid=" + h5.id));
		assertFalse(dialog.isShowing());
		// the game, the float button and the pay page on top: no "please wait" left
		assertEquals(3, Device.windows().size());
		// The WebView is looked up by resource name in the top window, and its last load must be
		// the intent's pay URL.
		WebView web = d.top().findViewById(d.activity.getResources().getIdentifier("gr_web_recharge", "id", d.activity.getPackageName()));
		assertEquals(started.getStringExtra("pay_url"), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void failedRequestShowsMessageAndCloses() throws Exception {
		Device d = Device.launch(true);
		GrPayDialog dialog = open(d);
		// Stopping the server after the dialog is shown makes the order request fail.
		StubServer.stop();
		d.click("gr_pay_solsavio_layout_alipay");
		assertEquals(Collections.singletonList(d.activity.getString(R.string.gr_submit_order_failed)), d.toasts());
		assertNull(shadowOf(d.activity).getNextStartedActivity());
		assertFalse(dialog.isShowing());
	}
}
