package com.solsavio.mobile.googlepay;

import android.app.Activity;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.service.PayService;

import org.json.JSONObject;

/**
 * Server check of a consumed Google Play purchase. The pay server answers {"ret":1,...} for a
 * verified purchase and {"ret":0,"msg":"..."} otherwise.
 */
public class Security {
	private static final String TAG = "Security";

	/**
	 * Posts the purchase to the DOMAIN_PAY address off the UI thread, then reports on the UI thread
	 * through GRSDK.onResult: 10 (the game gets onPayResult(-62)) when verified, else 11 (-61).
	 */
	public static void verifyPurchase(final Activity activity, final int type,
			final String purchaseData, final String dataSignature, final String orderId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 11;
				String msg = "pay verify fail";
				try {
					String result = PayService.getInstance().getGoogleResult(GrBaseInfo.gAppId,
							GrBaseInfo.gAppKey, orderId, purchaseData, dataSignature,
							GRSDK.getInstance().getDomainPay());
					JSONObject json = new JSONObject(result);
					msg = json.optString("msg", msg);
					if (json.optInt("ret") == 1) {
						code = 10;
					}
				} catch (Exception e) {
					Log.e(TAG, "verifyPurchase type " + type + " order " + orderId, e);
				}
				final int resultCode = code;
				final String resultMsg = msg;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GRSDK.getInstance().onResult(resultCode, resultMsg);
					}
				});
			}
		}).start();
	}
}
