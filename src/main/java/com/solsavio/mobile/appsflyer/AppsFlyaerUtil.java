package com.solsavio.mobile.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton wrapper that sends attribution events through the shared AppsFlyerLib instance; every
 * tracking method assumes AfInit has already run.
 */
public class AppsFlyaerUtil {
	private static AppsFlyaerUtil instance;
	
	/**
	 * Lazy creation with no synchronization, so two threads calling this at once on first use can
	 * each build their own instance.
	 */
	public static AppsFlyaerUtil getInstance(){
		if(instance==null){
			instance=new AppsFlyaerUtil();
		}
		return instance;
	}

	public void AfInit(Activity app) {
		
		final AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
			}

			@Override
			public void onInstallConversionFailure(String errorMessage) {
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData) {
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
			}
		};

		// The dev key comes from the manifest meta-data entry SOLSAVIO_APP_DEVKEY. Appending "" below
		// turns a missing entry into the text "null" instead of passing a null reference.
		String Appsid = Util.getStringFromMateData(app, "SOLSAVIO_APP_DEVKEY");
		// Init has to come before startTracking, and before any trackEvent call made here or
		// elsewhere in this class.
		AppsFlyerLib.getInstance().init(Appsid + "", conversionDataListener,app);
		AppsFlyerLib.getInstance().startTracking(app.getApplication());
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_param_1", "open");
		AppsFlyerLib.getInstance().trackEvent(app, "open", eventValue);
	}

	public void AftractLoginevent(Context mActivity) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_param_1", "login");
		AppsFlyerLib.getInstance().trackEvent(mActivity, AFInAppEventType.LOGIN, eventValue);
	}

	public void AftractCustomevent(Context mActivity, String custom) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// Concatenating "" makes a null custom become "null" here, while the event name passed on
		// the next line stays null.
		eventValue.put("af_param_1", custom + "");
		AppsFlyerLib.getInstance().trackEvent(mActivity, custom, eventValue);
		Log.e("solsavio","AftractCustomevent custom = " + custom);
	}
	
	/**
	 * The revenue is sent exactly as the caller's string, and the currency is always CNY.
	 */
	public void AftractPurchaceevent(Context mActivity,String revenue) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put(AFInAppEventParameterName.REVENUE, revenue);
		eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "category_a");
		eventValue.put(AFInAppEventParameterName.CONTENT_ID, "1234567");
		eventValue.put(AFInAppEventParameterName.CURRENCY, "CNY");
		AppsFlyerLib.getInstance().trackEvent(mActivity, AFInAppEventType.PURCHASE, eventValue);

	}
	   
    public void  Af_register(Context con) {
    	Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_param_1", "event7");
		AppsFlyerLib.getInstance().trackEvent(con, "event7", eventValue);
	}
}
