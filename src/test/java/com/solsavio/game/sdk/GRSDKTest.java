package com.solsavio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solsavio.game.sdk.utils.GRHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GRSDKTest {

	/** GameApplication.attachBaseContext has loaded the assets and the meta-data into GRSDK. */
	@Test
	public void attachLoadsAssetsAndMetaData() {
		GRSDK sdk = GRSDK.getInstance();
		String domain = sdk.getDomain();
		// The domain points at the stub server on loopback, with whatever port it was given.
		assertTrue(domain, domain.matches("http://127\\.0\\.0\\.1:\\d+"));
		assertEquals(domain, sdk.getDomainMsdk());
		assertEquals(domain + "/pay/google_verify.php", sdk.getDomainPay());
		assertEquals(1001, sdk.getAppID());
		assertEquals("a1f21ceeaab95adb242958711c60b9f0", sdk.getAppKey());
		assertEquals(67, sdk.getCurrChannel());

		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals(1001, GRHttpUtils.getIntFromMateData(ctx, "SOLSAVIO_GAME_ID"));
		assertEquals("GOOGLESDK", GRHttpUtils.getStringFromMateData(ctx, "SOLSAVIO_CHANNEL_KEY"));
		assertEquals(sdk.getAppKey(), GRHttpUtils.getStringFromMateData(ctx, "SOLSAVIO_APP_KEY"));
		// A missing meta-data key yields "" or 0 instead of null or an exception.
		assertEquals("", GRHttpUtils.getStringFromMateData(ctx, "NO_SUCH_KEY"));
		assertEquals(0, GRHttpUtils.getIntFromMateData(ctx, "NO_SUCH_KEY"));
	}
}
