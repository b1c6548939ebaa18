/*
 * Process-wide hub between the host app, its plugins and the game's listeners. During Application
 * attach it loads developer params, domain config and manifest meta-data, and instantiates
 * application proxy listeners named in meta-data; on Application create it stores the Application
 * and notifies those proxies. init(Activity) then stores the Activity and initializes the user,
 * pay, push, share, analytics and download modules. Plugin results arrive through onResult,
 * onLoginResult, onPayResult and similar methods and are fanned out to the registered
 * GRSDKListener, while login also triggers a background token check whose reply returns through
 * onGrRequestFinished.
 */
package com.solsavio.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solsavio.game.sdk.plugin.SolsavioAnalytics;
import com.solsavio.game.sdk.plugin.SolsavioDownload;
import com.solsavio.game.sdk.plugin.SolsavioPay;
import com.solsavio.game.sdk.plugin.SolsavioPush;
import com.solsavio.game.sdk.plugin.SolsavioShare;
import com.solsavio.game.sdk.plugin.SolsavioUser;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.game.sdk.verify.GRVerify;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.statistics.util.Util;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GRSDK implements GrRequestCallback {
	private static GRSDK instance = null;
	private Activity context;
	/**
	 * App getApplication
	 */
	public Application application;
	/**
	 * Set together with tokenData only by a successful token check; a failed check leaves the
	 * previous values in place.
	 */
	private String sdkUserID = null;
	private GRToken tokenData = null;
	/**
	 * Bound to the main looper at construction, so runOnMainThread posts there whichever thread
	 * calls it.
	 */
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds at most one listener, because setSDKListener clears it before adding.
	 */
	private List<GRSDKListener> listeners = new ArrayList<GRSDKListener>();
	private List<GRActivityCallback> activityCallbacks = new ArrayList<GRActivityCallback>(1);
	/**
	 * Rebuilt on each attach from the proxy and game class names in meta-data.
	 */
	private List<GRApplicationListener> applicationListeners = new ArrayList<GRApplicationListener>(2);

	public GRSDKParams developInfo;
	public  GRSDKDomain domainInfo;
	private Bundle metaData;
	private GRAddNewCallBack.GetTokenData mCallBack;
	private static final String DEFAULT_PKG_NAME = "com.gr.sdk";
	private static final String APP_PROXY_NAME = "SOLSAVIO_APPLICATION_PROXY_NAME";
	private static final String APP_GAME_NAME = "TGRGame_Application";
	private static final String LOGIC_CHANNEL_PREFIX = "grchannel_";

	private GRSDK() {
	}
	/**
	 * 获取GRSDK单例
	 */
	public static GRSDK getInstance() {
		if (instance == null)
			instance = new GRSDK();
		return instance;
	}
	/**
	 * 获取应用相关参数
	 * @return
	 */
	public GRSDKParams getSDKParams(){
		return this.developInfo;
	}
	/**
	 * 获取应用相关域名
	 * @return
	 */
	public GRSDKDomain getSDKDomain(){
		return this.domainInfo;
	}
	/**
	 * 获取meta文件数据
	 * @return
	 */
	public Bundle getMetaData() {
		return metaData;
	}

/**
	 * 设置获取token回调接口
	 * @param callback
 */

	public void setTokenCallBack(GRAddNewCallBack.GetTokenData callback){
			this.mCallBack = callback;
	}


	/**
	 * Cached logic channel; 0 means not yet found, so lookups repeat until a positive value is
	 * cached.
	 */
	private int channel;

	/**
	 * 马甲包。GetLogicChannel接口返回马甲包渠道
	 * AndroidManifest.xml 中配置如： &lt;meta-data android:name="grchannel_90001" android:value="true" /&gt;
	 * android:name配置 grchannel_ + 马甲包渠道
	 * @return 马甲包渠道
	 */
	public int getLogicChannel(){
		if (channel>0){
			return channel;
		}

		// A non-numeric result makes Integer.valueOf throw NumberFormatException; a value of 0 or
		// less is returned but not cached, so the next call queries again.
		String channelText = GRSDKTools.getLogicChannel(application,LOGIC_CHANNEL_PREFIX);
		if (!TextUtils.isEmpty(channelText)){
			channel = Integer.valueOf(channelText);
		}else {
			channel=0;
		}

		return channel;
	}

	/**
	 * 获取在平台上建立的渠道ID
	 * @return
	 */
	public int getCurrChannel(){
		// Returns 0 both when params aren't loaded yet (before attach) and when GR_Channel is
		// absent, so 0 cannot tell the two cases apart.
		if(this.developInfo!=null && this.developInfo.contains("GR_Channel")){
			return this.developInfo.getInt("GR_Channel");
		}
		return 0;
	}
	/**
	 * 获取平台上建立的APPID
	 * @return
	 */
	public int getAppID() {
		if(this.developInfo!=null && this.developInfo.contains("GR_APPID")){
			return this.developInfo.getInt("GR_APPID");
		}
		return 0;
	}
	/**
	 * 获取在平台上建立的AppKey
	 * @return
	 */
	public String getAppKey() {
		if(this.developInfo!=null && this.developInfo.contains("GR_APPKEY")){
			return this.developInfo.getString("GR_APPKEY");
		}
		return "";
	}
	/**
	 * 获取平台域名
	 * @return
	 */
	public String getDomain(){
		// The domain getters here all return an empty string when domain config isn't loaded or
		// the key is absent.
		if(this.domainInfo!=null && this.domainInfo.contains("DOMAIN")){
			return this.domainInfo.getString("DOMAIN");
		}
		return "";
	}
	/**
	 * 获取平台域名列表
	 * @return
	 */
	public String getDomains(){
		if(this.domainInfo!=null && this.domainInfo.contains("DOMAINS")){
			return this.domainInfo.getString("DOMAINS");
		}
		return "";
	}
	/**
	 * 获取平台MSDK域名
	 * @return
	 */
	public String getDomainMsdk(){
		if(this.domainInfo!=null && this.domainInfo.contains("DOMAIN_MSDK")){
			return this.domainInfo.getString("DOMAIN_MSDK");
		}
		return "";
	}
	/**
	 * 获取平台数据统计域名
	 * @return
	 */
	public String getDomainTj(){
		if(this.domainInfo!=null && this.domainInfo.contains("DOMAIN_TJ")){
			return this.domainInfo.getString("DOMAIN_TJ");
		}
		return "";
	}
	/**
	 * 获取平台支付域名
	 * @return
	 */
	public String getDomainPay(){
		if(this.domainInfo!=null && this.domainInfo.contains("DOMAIN_PAY")){
			return this.domainInfo.getString("DOMAIN_PAY");
		}
		return "";
	}
	/**
	 * 第三方的是否需要Token验证
	 * @return
	 * @param jsonStr
	 */
	public boolean isAuth(String jsonStr){
			// platflag "1" forces token verification; any other value, a missing field or
			// malformed JSON falls back to whether GR_AUTH_URL is configured. Example:
			// {"platflag":"0"} with no GR_AUTH_URL returns false.
			try {
				String platflag = new JSONObject(jsonStr).optString("platflag");
				if (platflag.equals("1")){
					Log.i("solsavio","gettoken platflag : " + platflag);
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
            return getAuthURL()!=null;

	}
	/**
	 * 获取平台认证URL
	 * @return
	 */
	public String getAuthURL(){
		if(this.developInfo != null && this.developInfo.contains("GR_AUTH_URL")){
			return this.developInfo.getString("GR_AUTH_URL");
		}
		return null;
	}

	/**
	 * 获取SDK的版本号
	 * @return
	 */
	public String getSDKVersionCode(){
		if(this.developInfo!=null && this.developInfo.contains("GR_SDK_VERSION_CODE")){
			return  this.developInfo.getString("GR_SDK_VERSION_CODE");
		}
		return "";
	}
	/**
	 * 设置SDK的监听接口
	 * @param listener
	 */
	public void setSDKListener(GRSDKListener listener) {
		// Replaces rather than adds: setSDKListener(a) then setSDKListener(b) leaves only b, and
		// passing null removes every listener.
		if(listeners.size()>0){
			listeners.clear();
		}
		if (!listeners.contains(listener) && listener != null) {
			listeners.add(listener);
		}
	}

	public void setActivityCallback(GRActivityCallback callback){
		// Callbacks accumulate in registration order; duplicates and null are ignored, and none
		// are ever removed.
		if (!activityCallbacks.contains(callback) && callback != null){
			activityCallbacks.add(callback);
		}
	}

	public Application getApplication(){
		return application;
	}

	/**
	 * 返回SDK的用户ID
	 * @return
	 */
	public String getSDKUserID() {
		return sdkUserID;
	}


	/**
	 * 返回验证后的token数据
	 * @return
	 */
	public GRToken getUToken() {
		return tokenData;
	}

 	public void onAppCreate(Application application) {
		android.util.Log.i("solsavio", "onAppCreate : ");
		this.application = application;
		// Proxies built during attachBaseContext get onProxyCreate here, after the Application
		// reference is stored.
		for (GRApplicationListener listener : applicationListeners) {
			listener.onProxyCreate();
		}
	}

 	public void onAppAttachBaseContext(Application application, Context base) {
		android.util.Log.i("solsavio", "onAppAttachBaseContext : ");
		// Cleared first so a repeated attach doesn't keep and call earlier proxies twice.
		applicationListeners.clear();
		Util.setGAID(base);
		try {
			GRPluginFactory.getInstance().loadPluginInfo(base);
		} catch (FileNotFoundException e) {
			android.util.Log.i("solsavio", "fail to load solsavio_plugin_config.xml");
		}
		// Params, domains and meta-data must be loaded before the proxy lookup below, which reads
		// metaData; getMetaData never returns null, so metaData can be queried directly.
		this.developInfo = GRPluginFactory.getInstance().getSDKParams(base);
		this.domainInfo = GRPluginFactory.getInstance().getSDKDomain(base);
		this.metaData = GRPluginFactory.getInstance().getMetaData(base);
		// SOLSAVIO_APPLICATION_PROXY_NAME holds a comma-separated class list; empty entries are
		// skipped. For ",.A,,.B" the classes are com.gr.sdk.A and com.gr.sdk.B.
		if (metaData.containsKey(APP_PROXY_NAME)){
			String[] proxyNames = metaData.getString(APP_PROXY_NAME).split(",");
			for(String s : proxyNames){
				if (TextUtils.isEmpty(s)){
					continue;
				}
				GRApplicationListener applicationProxy = newApplicationInstance(application, s);
				if (applicationProxy != null){
					applicationListeners.add(applicationProxy);
				}
			}
		}
		// The game Application class is added after every proxy, so it is notified last in each
		// forwarded callback.
		if (metaData.containsKey(APP_GAME_NAME)){
			GRApplicationListener applicationProxy = newApplicationInstance(application, metaData.getString(APP_GAME_NAME));
			if (applicationProxy != null){
				applicationListeners.add(applicationProxy);
			}
		}
		for (GRApplicationListener listener : applicationListeners) {
			listener.onProxyAttachBaseContext(base);
		}
	}

	public void onAppConfigurationChanged(Application application, Configuration newConfig) {
		Log.i("solsavio", "onAppConfigurationChanged :");
		for (GRApplicationListener listener : applicationListeners) {
			listener.onProxyConfigurationChanged(newConfig);
		}
	}

	/**
	 * Class names beginning with a dot are taken as relative to com.gr.sdk. The class needs an
	 * accessible no-argument constructor; load or construction failures are printed and give null,
	 * while a class that doesn't implement GRApplicationListener throws ClassCastException to the
	 * caller.
	 */
	private GRApplicationListener newApplicationInstance(Application application, String appCls) {
		if (appCls == null || GRSDKTools.isNullOrEmpty(appCls)) {
			return null;
		}
		if (appCls.startsWith(".")) {
			appCls = DEFAULT_PKG_NAME + appCls;
		}
		try {
			Class<?> cls = Class.forName(appCls);
			return (GRApplicationListener) cls.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void init(Activity activity) {
		// This stored Activity is what GRPluginFactory passes to plugin constructors and what
		// runOnMainThread falls back to.
		this.context = activity;
		// Modules start in this fixed order inside one try, so an exception from one skips all
		// that follow it.
		try {
			SolsavioUser.getInstance().init();
			SolsavioPay.getInstance().init();
			SolsavioPush.getInstance().init();
			SolsavioShare.getInstance().init();
			SolsavioAnalytics.getInstance().init();
			SolsavioDownload.getInstance().init();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void runOnMainThread(Runnable r) {
		// Posts even when already on the main thread, so r runs after the current message finishes
		// rather than immediately.
		if(this.mainThreadHandler!=null){
			this.mainThreadHandler.post(r);
		}else{
			if(this.context!=null){
				this.context.runOnUiThread(r);
			}
		}
	}

	public Activity getContext() {
		return this.context;
	}

	int cnt;
	public void onResult(int resultCode, String msg) {
		for (GRSDKListener listener : listeners) {
			listener.onResult(resultCode, msg);
		}
		cnt = 0;
	}

	public void onInitResult(GRInitResult result) {
		for (GRSDKListener listener : listeners) {
			listener.onInitResult(result);
		}
	}

	/**
	 * Listeners get the raw login result first on the calling thread; token verification then runs
	 * on the shared thread pool, with this object as the GrRequestCallback and the GRToken class
	 * name as the business key that onGrRequestFinished matches.
	 */
	public void onLoginResult(final String result, final Activity activity) {
		for (GRSDKListener listener : listeners) {
			listener.onLoginResult(result);
		}
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				GRVerify.auth(activity, result, GRToken.class.getName(),GRSDK.this);
			}
		});
	}

	public void onLogout() {
		for (GRSDKListener listener : listeners) {
			listener.onLogout();
		}
	}

	/**
	 * Only a successful token updates the user ID, the stored token and the token callback;
	 * listeners receive every result, success or not.
	 */
	private void onAuthResult(GRToken result) {
		if(result.isSuc()){
			this.sdkUserID = result.getSdkUserID();
            this.tokenData = result;
            if (mCallBack != null){
                mCallBack.onGetTokenData();
            }
		}
		for (GRSDKListener listener : listeners) {
			listener.onAuthResult(result);
		}
	}

	public void onPayResult(GRPayResult result) {
		for (GRSDKListener listener : listeners) {
			listener.onPayResult(result);
		}
	}

	/**
	 * This and the lifecycle methods below forward each host Activity event to every registered
	 * callback in registration order.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if (activityCallbacks != null){
			for (GRActivityCallback activityCallback : activityCallbacks){
				activityCallback.onActivityResult(requestCode,resultCode,data);
			}
		}

	}

	public void onBackPressed(){
		if (activityCallbacks != null){
			for (GRActivityCallback activityCallback : activityCallbacks){
                activityCallback.onBackPressed();
            }
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		if (activityCallbacks != null){
			for (GRActivityCallback activityCallback : activityCallbacks){
				activityCallback.onCreate(savedInstanceState);
			}
		}
	}

	public void onStart() {
		if (activityCallbacks != null){
			for (GRActivityCallback activityCallback : activityCallbacks){
                activityCallback.onStart();
            }
		}
	}

	public void onPause() {
		if (activityCallbacks != null){
			for (GRActivityCallback activityCallback : activityCallbacks){
                activityCallback.onPause();
            }
		}
	}

	public void onResume() {
		if (activityCallbacks != null){
			for (GRActivityCallback activityCallback : activityCallbacks){
                activityCallback.onResume();
            }
		}
	}

	public void onNewIntent(Intent intent){
		if (activityCallbacks != null){
			for (GRActivityCallback activityCallback : activityCallbacks){
                activityCallback.onNewIntent(intent);
            }
		}
	}

	public void onStop() {
		if (activityCallbacks != null){
			for (GRActivityCallback activityCallback : activityCallbacks){
                activityCallback.onStop();
            }
		}
	}

	public void onDestroy() {
		if (activityCallbacks != null){
			for (GRActivityCallback activityCallback : activityCallbacks){
                activityCallback.onDestroy();
            }
		}
	}

	public void onConfigurationChanged(Configuration newConfiguration){
		if (activityCallbacks != null){
			for (GRActivityCallback activityCallback : activityCallbacks){
                activityCallback.onConfigurationChanged(newConfiguration);
            }
		}
	}

	public void onSaveInstanceState(Bundle outState){
		if (activityCallbacks != null){
			for (GRActivityCallback activityCallback : activityCallbacks){
                activityCallback.onSaveInstanceState(outState);
            }
		}
	}

	public void onRestart(){
		if (activityCallbacks != null){
			for (GRActivityCallback activityCallback : activityCallbacks){
                activityCallback.onRestart();
            }
		}
	}

	@Override
	public void onGrRequestFinished(String bizName, Object result) {
		// Only GRToken replies are handled; results under any other business name are dropped.
		if (GRToken.class.getName().equals(bizName)) {
			onAuthResult((GRToken) result);
		}
	}
}
