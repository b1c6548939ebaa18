/*
 * Wraps the AppsFlyer library so the app can start attribution tracking and report in-app events.
 * AfInit initializes the library with the dev key read through Util and an attribution listener,
 * starts tracking for the application and sends an "open" event. The other methods each build a
 * new parameter map and send one event through AppsFlyerLib.getInstance(). The class keeps no
 * state of its own besides its lazily created shared instance.
 */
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

public class AppsFlyaerUtil {
	/**
	 * Created on the first getInstance call and returned unchanged on every later call.
	 */
	private static AppsFlyaerUtil instance;
	
	public static AppsFlyaerUtil getInstance(){
		if(instance==null){
			instance=new AppsFlyaerUtil();
		}
		return instance;
	}

	public void AfInit(Activity activity) {
		
		// All four callbacks are empty, so conversion data, attribution data and their failure
		// messages arrive here and are dropped.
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
		String devKey = Util.getStringFromMateData(activity, "SOLSAVIO_APP_DEVKEY");
		AppsFlyerLib.getInstance().init(devKey + "", conversionDataListener,activity);
		// Tracking is started for the whole Application, not just this activity.
		AppsFlyerLib.getInstance().startTracking(activity.getApplication());
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_param_1", "open");
		AppsFlyerLib.getInstance().trackEvent(activity, "open", eventValue);
	}

	public void AftractLoginevent(Context context) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_param_1", "login");
		// The event name is the library's LOGIN constant, while af_param_1 carries the literal
		// text "login".
		AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.LOGIN, eventValue);
	}

	public void AftractCustomevent(Context context, String custom) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// custom + "" turns a null name into the text "null" in the parameter, while trackEvent
		// receives custom unchanged. Example: custom "level_up" sends event "level_up" with
		// af_param_1 "level_up" and logs it at error level.
		eventValue.put("af_param_1", custom + "");
		AppsFlyerLib.getInstance().trackEvent(context, custom, eventValue);
		Log.e("solsavio","AftractCustomevent custom = " + custom);
	}
	
	public void AftractPurchaceevent(Context context,String revenue) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// Revenue is passed on as the given string without parsing; content type, content ID and
		// currency CNY are fixed values sent with every purchase.
		eventValue.put(AFInAppEventParameterName.REVENUE, revenue);
		eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "category_a");
		eventValue.put(AFInAppEventParameterName.CONTENT_ID, "1234567");
		eventValue.put(AFInAppEventParameterName.CURRENCY, "CNY");
		AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE, eventValue);

	}
	   
    public void  Af_register(Context context) {
    	Map<String, Object> eventValue = new HashMap<String, Object>();
		// Registration is reported as a custom event named "event7" rather than a library
		// constant.
		eventValue.put("af_param_1", "event7");
		AppsFlyerLib.getInstance().trackEvent(context, "event7", eventValue);
	}
}
