/*
 * Runs one Google Play in-app purchase for a single SKU through BillingManager. init builds the
 * manager with the public key. Once the billing client is set up, it queries the SKU as an "inapp"
 * product, and a matching detail starts the purchase flow tagged with orderId. A purchase update
 * for that SKU saves its JSON and signature and consumes it. A successful consume passes them to
 * Security.verifyPurchase, a failed one reports -61 to the pay callback, and PAY_STUTE becomes 6
 * in both cases. onResume re-queries purchases when the client is ready, and onDestroy releases
 * the manager.
 */
package com.solsavio.mobile.haiwai;

import android.app.Activity;

import com.android.billing.BillingManager;
import com.android.billing.LoggerUtil;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.googlepay.Security;
import com.solsavio.mobile.log.Log;

import java.util.ArrayList;
import java.util.List;

public class GooglePayV3 {

	public static final String TAG = GooglePayV3.class.getSimpleName();
	private static GooglePayV3 mInstance;
	private BillingManager mBillingManager;
    private static LoggerUtil loggerUtil = new LoggerUtil();
    /**
     * Holds the details matching the requested SKU; it is cleared on each successful non-empty
     * query, and doPay buys the first entry.
     */
    private   List<SkuDetails> mSkuDetails = new ArrayList<>();
    
    /**
     * Written in onPurchasesUpdated and read in onConsumeFinished, where they are handed to
     * verification along with orderId.
     */
    private String dataSignature;
	private String purchaseData;
	private String orderId = null;
	private String pkey = null;
	private GooglePayV3() {}
	public static GooglePayV3 getInstance() {
		if(mInstance == null) {
			mInstance = new GooglePayV3();
		}
		return mInstance;
	}
	static{
		loggerUtil.setTag(TAG);
	}
	
	/**
	 * Returns without buying when there is no manager or its client response code is -1 or lower,
	 * and also when no details were stored.
	 */
	private void doPay(){
		//有些商品查询不到这里就不会执行
		if(mBillingManager == null || mBillingManager.getBillingClientResponseCode() <= -1){
			return;
		}
		if(mSkuDetails != null && mSkuDetails.size() >0){
			mBillingManager.initiatePurchaseFlow(mSkuDetails.get(0),orderId);
		}
    }
	
	/**
	 * Each call replaces the manager and the stored order id and key, and the purchase starts once
	 * setup finishes.
	 */
	public void init(final Activity activity,final String SKU_ID,final String orderId,final String pkey){
		this.orderId = orderId;
		this.pkey = pkey;
		mBillingManager = new BillingManager(activity, pkey, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                List<String> skuList = new ArrayList<>();
                skuList.add(SKU_ID);
                handleManagerAndUiReady("inapp", skuList,SKU_ID); //订阅传的是subs
            }

            @Override //消费完成
            public void onConsumeFinished(BillingResult result, String purchaseToken) {
				loggerUtil.printDebugLog("Consumption finished. Purchase token: %s, result: %s", purchaseToken,
						result.getResponseCode());
                // 0 is the Play Billing OK response code.
                if (result.getResponseCode() == 0) {
					loggerUtil.printDebugLog("Consumption successful. Provisioning.");
                    Security.verifyPurchase(activity,1,purchaseData,dataSignature,orderId);
                }
                else {
					loggerUtil.printDebugLog("Error while consuming: %1$s", result.getResponseCode());
                    GrConnectSDK.getInstance().getCallBackListener().onPayResult(-61);
                }
				loggerUtil.printDebugLog("End consumption flow.");
					GrAPI.PAY_STUTE = 6;
            }

            @Override //购买结果更新，消费对应商品
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // Only purchases whose SKU equals SKU_ID are recorded and consumed, whatever their
                // purchase state.
                for (Purchase purchase : purchases) {
                    switch (purchase.getPurchaseState()) {
                        case Purchase.PurchaseState.PURCHASED:
                            break;
                        case Purchase.PurchaseState.PENDING:

                            break;
                        case Purchase.PurchaseState.UNSPECIFIED_STATE:

                            break;
                    }
                    if(purchase.getSku().equals(SKU_ID)) {
                        loggerUtil.printDebugLog("We have gas. Consuming it.");
                        dataSignature = purchase.getSignature();
                        purchaseData = purchase.getOriginalJson();
                        mBillingManager.consumeAsync(purchase);
                    }
                }

            }
        });
	}
	
	
	/**
	 * 查询商品详情，匹配到对应商品后发起支付
	 */
	
	private void handleManagerAndUiReady(final String billingType, List<String> skusList,final String SKU_ID) {

        //查询方式，inapp商品型，subs订阅型
        mBillingManager.querySkuDetailsAsync(billingType, skusList,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        // A non-zero code means the query failed; it is only logged, so no
                        // purchase starts.
                        if(result.getResponseCode() != 0) {//没有成功
							loggerUtil.printErrorLog("Unsuccessful query for type: %s . Error code: %s", billingType, result.getResponseCode());
                        } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            mSkuDetails.clear();
                            for(SkuDetails details : skuDetailsList){
                                // doPay runs for each matching detail, each time buying the first
                                // stored entry.
                                if(SKU_ID.equals(details.getSku())){
                                    //设置sku数组
                                    mSkuDetails.add(details);
                                    //进行支付
                                    doPay();
                                }
                            }
                        }
                    }
                });
    }
	
	/**
	 * Re-queries purchases only when the client reports 0 (OK), so purchases completed while the
	 * app was paused still reach onPurchasesUpdated.
	 */
	public void onResume() {
		Log.e("solsavio", "GooglePayV3 onResume");
		
		if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() == 0) {
            mBillingManager.queryPurchases();
            Log.e("solsavio", "GooglePayV3 onResume queryPurchases");
        }
	}

	/**
	 * Destroys the manager but keeps the reference, so onResume still calls it afterwards.
	 */
	public void onDestroy() {
		Log.e("solsavio", "GooglePayV3 onDestroy");
		
		loggerUtil.printDebugLog("Destroying helper.");
		if (mBillingManager != null) {
            mBillingManager.destroy();
		}
	}

}
