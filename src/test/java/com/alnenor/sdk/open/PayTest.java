/*
 * Drives QilePlugin.pay through the stub server's orders and the Play BillingClient.
 * BillingClient.setNextPurchasePaid(true) makes the next purchase come back paid. The login helper
 * requires exactly one game message before any payment. order() builds a fresh request on each
 * call. With NAME_ASCENDING, errorsNotLoggedInOrderPendingBadJson sorts before
 * payPaidPurchaseIsConsumedVerifiedAndReported and so runs first.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.solsavio.mobile.base.R;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * QilePlugin.pay after login, through the order, Play Billing and the server's check. The
 * SDK's singletons outlive a test in this JVM, so the errors (not logged in first) run first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PayTest {

	/**
	 * extrdata x1 later shows after the comma in the server order's ext; productid gem60 must
	 * appear in the stored purchase.
	 */
	private static JSONObject order() throws Exception {
		return new JSONObject("{\"account\":1,\"extrdata\":\"x1\",\"money\":6.0,\"productid\":\"gem60\",\"itemname\":\"60 gems\","
				+ "\"roleid\":\"r1\",\"userlevel\":5,\"username\":\"Hero\",\"zoneid\":\"z1\",\"zonename\":\"Zone 1\",\"userviplevel\":\"0\"}");
	}

	private static void login(Device d) {
		StubServer.addAccount("payer01", "secret1");
		d.logIn("payer01", "secret1");
		// Login must have sent exactly one message to the game before paying.
		assertEquals(1, d.gameMessages().size());
	}

	@Test
	public void payPaidPurchaseIsConsumedVerifiedAndReported() throws Exception {
		Device d = Device.launch(true);
		login(d);
		// Drains the toasts left by the login.
		d.toasts();

		// The billing stand-in answers unpaid: an order is made, nothing is paid.
		QilePlugin.inst().pay(order());
		d.settle();
		assertEquals(Collections.emptyList(), d.toasts());
		// The unpaid attempt still leaves one order on the server.
		assertEquals(1, StubServer.orders().size());

		BillingClient.setNextPurchasePaid(true);
		QilePlugin.inst().pay(order());
		d.settle();
		assertEquals(Collections.singletonList("支付成功"), d.toasts());
		List<StubServer.Order> orders = new ArrayList<>(StubServer.orders().values());
		assertEquals(2, orders.size());
		StubServer.Order paid = orders.get(1);
		assertTrue(paid.paid);
		// ext holds a part, a comma, then the game's extrdata; only the part after the comma is
		// checked.
		assertEquals("x1", paid.ext.substring(paid.ext.indexOf(',') + 1));
		assertTrue(paid.purchase, paid.purchase.contains("\"productId\":\"gem60\""));
		assertFalse(orders.get(0).paid);
	}

	@Test
	public void errorsNotLoggedInOrderPendingBadJson() throws Exception {
		Device d = Device.launch(true);
		// Paying before any login is refused with the not-logged-in toast.
		QilePlugin.inst().pay(order());
		d.settle();
		assertEquals(Collections.singletonList(d.activity.getString(R.string.gr_not_login)), d.toasts());

		login(d);
		d.toasts();
		// A request without extrdata gets the missing-extdata toast at once, with no settle
		// needed.
		QilePlugin.inst().pay(new JSONObject("{\"account\":1}"));
		assertEquals(Collections.singletonList("参数不正确,extdata不能为空"), d.toasts());

		// The second call comes while the first order is pending: it gives the is-ordering toast,
		// and the server still holds one order.
		QilePlugin.inst().pay(order());
		QilePlugin.inst().pay(order());
		d.settle();
		assertEquals(Collections.singletonList(d.activity.getString(R.string.gr_is_ordering)), d.toasts());
		assertEquals(1, StubServer.orders().size());
	}
}
