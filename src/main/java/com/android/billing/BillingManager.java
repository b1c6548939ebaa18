package com.android.billing;

import android.app.Activity;

import com.android.billing.util.Utility;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Google Play 支付管理: 连接 BillingClient, 查询商品, 发起购买, 消耗商品.
 * Every listener call arrives on the UI thread, as the billing client delivers it.
 */
public class BillingManager implements PurchasesUpdatedListener {

	/** Response code while the client is not set up (or after destroy). */
	public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

	/**
	 * Static, so every manager shares one logger and one tag.
	 */
	private static final LoggerUtil loggerUtil = new LoggerUtil();

	static {
		loggerUtil.setTag("BillingManager");
	}

	private BillingClient mBillingClient;
	/**
	 * Cleared by a disconnect, so the next request reconnects before it runs.
	 */
	private boolean mIsServiceConnected;
	private final BillingUpdatesListener mBillingUpdatesListener;
	private final Activity mActivity;
	/** Tokens already sent to consume, so a purchase delivered twice is consumed once. */
	private final Set<String> mTokensToBeConsumed = new HashSet<String>();
	/**
	 * Holds the last setup response code, set whether or not setup succeeded.
	 */
	private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

	public interface BillingUpdatesListener {
		void onBillingClientSetupFinished();

		void onConsumeFinished(BillingResult result, String purchaseToken);

		void onPurchasesUpdated(List<Purchase> purchases);
	}

	/**
	 * Connects at once; once connected the listener gets onBillingClientSetupFinished and then the
	 * purchases still owned. The purchase is checked later by the server (after consume), so pkey
	 * is only checked for presence here.
	 */
	public BillingManager(Activity activity, String pkey, final BillingUpdatesListener updatesListener) {
		mActivity = activity;
		mBillingUpdatesListener = updatesListener;
		if (Utility.isEmpty(pkey)) {
			loggerUtil.printWarnLog("No public key in the order reply.");
		}
		// The billing library requires enablePendingPurchases before build, otherwise build
		// throws.
		mBillingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
		loggerUtil.printDebugLog("Starting setup.");
		// The setup action runs only when setup answers OK; on any other code the listener never
		// gets onBillingClientSetupFinished.
		startServiceConnection(new Runnable() {
			@Override
			public void run() {
				mBillingUpdatesListener.onBillingClientSetupFinished();
				loggerUtil.printDebugLog("Setup successful. Querying inventory.");
				// Purchases bought earlier but never consumed reach the listener here, after setup
				// has finished.
				queryPurchases();
			}
		});
	}

	/**
	 * Called by the billing client when a purchase flow ends; a cancel or an error only logs.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		int code = result.getResponseCode();
		// OK with a null list falls through to the last branch and is only logged.
		if (code == BillingResponseCode.OK && purchases != null) {
			// A copy, so the listener may keep or change the list without touching the client's.
			mBillingUpdatesListener.onPurchasesUpdated(new ArrayList<Purchase>(purchases));
		} else if (code == BillingResponseCode.USER_CANCELED) {
			loggerUtil.printInfoLog("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
		} else {
			loggerUtil.printWarnLog("onPurchasesUpdated() got unknown resultCode: %s", code);
		}
	}

	/**
	 * The orderId goes with the purchase as its obfuscated account id.
	 */
	public void initiatePurchaseFlow(final SkuDetails skuDetails, final String orderId) {
		executeServiceRequest(new Runnable() {
			@Override
			public void run() {
				loggerUtil.printDebugLog("Launching in-app purchase flow. Sku: %s, order: %s", skuDetails.getSku(), orderId);
				// The orderId travels with the purchase, so a returned purchase can be matched to
				// the server order.
				BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
						.setObfuscatedAccountId(orderId).build();
				// This returns once the flow is shown; the purchase outcome comes later through
				// onPurchasesUpdated.
				BillingResult result = mBillingClient.launchBillingFlow(mActivity, purchaseParams);
				if (result.getResponseCode() != BillingResponseCode.OK) {
					loggerUtil.printErrorLog("launchBillingFlow failed: %s", result.getResponseCode());
				}
			}
		});
	}

	public void querySkuDetailsAsync(final String itemType, final List<String> skuList,
			final SkuDetailsResponseListener listener) {
		executeServiceRequest(new Runnable() {
			@Override
			public void run() {
				SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
				// The answer goes straight to the caller's listener; nothing is stored here.
				mBillingClient.querySkuDetailsAsync(params, listener);
			}
		});
	}

	public void consumeAsync(Purchase purchase) {
		final String purchaseToken = purchase.getPurchaseToken();
		// Tokens are never removed from the set, so each token is sent to consume at most once per
		// manager.
		if (mTokensToBeConsumed.contains(purchaseToken)) {
			loggerUtil.printInfoLog("Token was already scheduled to be consumed - skipping...");
			return;
		}
		// Marked before the request so a second call made while reconnecting is skipped too.
		mTokensToBeConsumed.add(purchaseToken);
		executeServiceRequest(new Runnable() {
			@Override
			public void run() {
				ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
				mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
					@Override
					public void onConsumeResponse(BillingResult result, String token) {
						// Failures are passed on unchanged; the token stays marked, so this
						// manager does not consume it again.
						mBillingUpdatesListener.onConsumeFinished(result, token);
					}
				});
			}
		});
	}

	/**
	 * Hands the purchases still owned (bought, not consumed) to onPurchasesUpdated.
	 */
	public void queryPurchases() {
		executeServiceRequest(new Runnable() {
			@Override
			public void run() {
				// Only in-app items are queried; subscriptions are not.
				Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
				if (purchasesResult.getResponseCode() != BillingResponseCode.OK) {
					loggerUtil.printWarnLog("queryPurchases() got an error response code: %s", purchasesResult.getResponseCode());
					return;
				}
				loggerUtil.printDebugLog("Query inventory was successful.");
				// Goes through the same path as a finished purchase flow, so owned purchases reach
				// the listener's onPurchasesUpdated.
				onPurchasesUpdated(purchasesResult.getBillingResult(), purchasesResult.getPurchasesList());
			}
		});
	}

	public int getBillingClientResponseCode() {
		return mBillingClientResponseCode;
	}

	/**
	 * Ends the connection; the manager is unusable afterwards (response code -1).
	 */
	public void destroy() {
		loggerUtil.printDebugLog("Destroying the manager.");
		if (mBillingClient != null && mBillingClient.isReady()) {
			mBillingClient.endConnection();
		}
		// Null marks the manager destroyed: requests are dropped and a late setup answer returns
		// early.
		mBillingClient = null;
		mIsServiceConnected = false;
		mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
	}

	private void startServiceConnection(final Runnable executeOnSuccess) {
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				loggerUtil.printDebugLog("Setup finished. Response code: %s", result.getResponseCode());
				// Destroyed while connecting; the result is ignored.
				if (mBillingClient == null) {
					return;
				}
				mBillingClientResponseCode = result.getResponseCode();
				if (result.getResponseCode() == BillingResponseCode.OK) {
					mIsServiceConnected = true;
					executeOnSuccess.run();
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				// Nothing reconnects here; the next executeServiceRequest starts a new connection.
				mIsServiceConnected = false;
			}
		});
	}

	/**
	 * Runs the request now if connected, otherwise after reconnecting; nothing runs after destroy.
	 */
	private void executeServiceRequest(Runnable runnable) {
		if (mBillingClient == null) {
			loggerUtil.printWarnLog("Billing manager was destroyed - request dropped.");
			return;
		}
		if (mIsServiceConnected) {
			runnable.run();
		} else {
			// The request becomes the success action of a new connection, so it runs only if that
			// setup answers OK.
			startServiceConnection(runnable);
		}
	}
}
