package com.solsavio.sdk.net.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.game.sdk.verify.GRVerify;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.exception.NetworkException;
import com.solsavio.sdk.net.model.EncryptType;
import com.solsavio.sdk.net.model.LoginInfo;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.model.RegisterModel;
import com.solsavio.statistics.util.Util;
import com.solsavio.stub.server.StubServer;

import java.net.URI;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Account, token and order requests of the services and GRVerify against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {

	/**
	 * Lets the lambdas throw the checked exceptions of the service calls.
	 */
	private interface Call {
		void run(GrRequestCallback cb) throws Exception;
	}

	private final LoginService login = new LoginService();
	private Activity act;
	private String appId;

	@Before
	public void setUp() throws Exception {
		// Requests go to the configured domain, so the stub listens on that domain's port.
		StubServer.start(URI.create(GRSDK.getInstance().getDomain()).getPort());
		act = Robolectric.buildActivity(Activity.class).create().get();
		appId = GRHttpUtils.getIntFromMateData(act, "SOLSAVIO_GAME_ID") + "";
		// as GrLoginControl.init: the device id is sent encrypted with the key of getprivkey
		ApplicationContext.shareContext().constructPrivateKey(new SystemService().getPrivateKey(appId));
		// The device id goes into every request; it is set after the key so that it can be sent
		// encrypted.
		ApplicationContext.shareContext().UDID = Util.getDeviceParams(act);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private static Object await(Call call) throws Exception {
		// The array lets the lambda write the result. The sentinel separates "never called back"
		// from a null result, which a fresh device's history returns.
		Object[] got = {"no callback"};
		call.run((tag, o) -> got[0] = o);
		// Runs the callbacks posted to the main looper before the result is read.
		shadowOf(Looper.getMainLooper()).idle();
		return got[0];
	}

	private LoginReturn login(String user, String pwd) throws Exception {
		// EncryptType.no sends the password as given, so the md5 taken from history can be passed
		// straight back.
		return login.login(user, pwd, EncryptType.no, appId, "", "", "1.0.0");
	}

	private Object history() throws Exception {
		return await(cb -> login.getHistoryAccount(appId, new HashMap<>(), "0", "login", cb));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void loginChecksPasswordAndFillsDeviceHistory() throws Exception {
		// No history comes back as null, not as an empty list.
		assertNull("a fresh device has no history", history());
		StubServer.addAccount("player01", "secret1");

		LoginReturn bad = login("player01", "wrong1");
		// A refusal has ret 0 and error -3, with the message from the server.
		assertEquals(0, bad.getRet());
		assertEquals(-3, bad.getError());
		assertEquals("Wrong account or password", bad.getMsg());

		LoginReturn ok = login("player01", "secret1");
		assertEquals(1, ok.getRet());
		assertEquals("player01", ok.getUname());
		assertFalse(ok.getSessionid().isEmpty());

		List<LoginInfo> h = (List<LoginInfo>) history();
		assertEquals(1, h.size());
		assertEquals("player01", h.get(0).getU());
		// the saved (md5) password of the history logs in again
		assertEquals(1, login(h.get(0).getU(), h.get(0).getP()).getRet());
	}

	@Test
	public void registeredAccountLogsIn() throws Exception {
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appId);
		params.put("server_id", "1");
		RegisterModel reg = login.register("newbie01", "pass123", params, "1.0.0", "", "");
		assertEquals(1, reg.getRet());
		assertEquals("newbie01", reg.getUname());
		assertEquals(1, login("newbie01", "pass123").getRet());
	}

	@Test
	public void tokenCheckThenOrder() throws Exception {
		StubServer.Account acc = StubServer.addAccount("player02", "secret2");
		LoginReturn ok = login("player02", "secret2");
		JSONObject ext = new JSONObject().put("reg_type", "1").put("openid", ok.getUname()).put("sessionid", ok.getSessionid());

		GRToken first = (GRToken) await(cb -> GRVerify.auth(act, ext.toString(), GRToken.class.getName(), cb));
		assertTrue(first.isSuc());
		assertEquals(acc.userId, first.getUserID());
		assertFalse(first.getToken().isEmpty());
		// is_new is 1 only the first time this user gets a token.
		assertEquals(1, first.getIs_new());
		GRToken again = (GRToken) await(cb -> GRVerify.auth(act, ext.toString(), GRToken.class.getName(), cb));
		assertTrue(again.isSuc());
		assertEquals(0, again.getIs_new());
		// put changes ext in place, so anything after this uses session "x".
		GRToken stale = (GRToken) await(cb -> GRVerify.auth(act, ext.put("sessionid", "x").toString(), "t", cb));
		assertFalse(stale.isSuc());
		assertEquals("Login expired, please log in again", stale.getMsg());

		// the pay extension as GrConnectSDK.getThirdPayParam builds it
		String pay = new JSONObject().put("openid", first.getSdkUserID()).put("userID", first.getUserID())
				.put("money", "0.99").put("ext", "role1").toString();
		String appKey = GRHttpUtils.getStringFromMateData(act, "SOLSAVIO_APP_KEY");
		JSONObject ans = new JSONObject((String) await(cb -> PayService.getInstance().getThirdOrderId(appId, appKey, "67", pay, "1.0.0", "order", cb)));
		assertEquals(1, ans.getInt("ret"));
		// The returned orderID must be recorded on the server.
		assertTrue(StubServer.orders().containsKey(ans.getJSONObject("data").getString("orderID")));
	}

	@Test
	public void serverDownThrows() {
		StubServer.stop();
		// With no server, getPrivateKey throws at once rather than returning a value.
		assertThrows(NetworkException.class, () -> new SystemService().getPrivateKey(appId));
	}
}
