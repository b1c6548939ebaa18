/*
 * Serves as the single entry point the game calls for SDK setup, login, payment, account queries
 * and activity lifecycle forwarding. grInitSDK first checks runtime permissions. If any are
 * missing, it starts the permission activity with request code 10027 and defers Facebook, Line and
 * connect-SDK init until grOnActivityResult sees that code with a granted result. Login runs only
 * after a version check, and pay is gated by the static GETORDER_STATU flag and the login state.
 * Public static flags such as CTRL_TYPE and INIT_FACEBOOK_STATUS route activity results and
 * Facebook activation, and most lifecycle methods forward to GrConnectSDK.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.activity.GrCheckPermissionsActivity;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.floatView.onlistener.GrFloatViewOntouch;
import com.solsavio.mobile.haiwai.FaceBookControl;
import com.solsavio.mobile.haiwai.GooglePayV3;
import com.solsavio.mobile.haiwai.LineControl;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.PermissionsChecker;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrAPI{

    /**
     * Game callback saved by grInitSDK and reused when initialisation resumes after the permission
     * activity returns.
     */
    private GrSDKCallBack listener;
    /**
     * SDK当前版本号
     */
    private final String mVersion = "1.7.4";
    
    public static final int CTRL_LOGIN_SOLSAVIO = 1;
    public static final int CTRL_LOGIN_FACEBOOK = 2;
    public static final int CTRL_LOGIN_LINE = 3;
    public static final int CTRL_PAY = 4;
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_AUTO = 2;
    /**
     * Selects which controller receives activity results in grOnActivityResult; it starts at -1,
     * which matches no CTRL_ constant.
     */
    public static int CTRL_TYPE = -1;
    public static final int INIT_FACEBOOK_SUCCESS = 1;
    public static final int INIT_FACEBOOK_FAILED = -1;
    /**
     * Starts as failed and is set to failed again when permissions are missing; grOnResume
     * activates Facebook app events only when it is not failed.
     */
    public static int INIT_FACEBOOK_STATUS = INIT_FACEBOOK_FAILED;
    /*订单**/
    public static final int GETORDER_BEGIN = 3;
    public static final int GETORDER_END = 4;
    /**
     * Defaults to 0, so the first grPay proceeds; while it equals GETORDER_BEGIN, grPay refuses a
     * new payment.
     */
    public static int GETORDER_STATU;
    public static final int PAY_BEGIN = 5;
    public static final int PAY_END = 6;
    public static int PAY_STUTE = -2;
    
    private boolean isFaceBook = false;
    
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static GrAPI instance = null;
    private PermissionsChecker mPermissionsChecker; 
    
    private GrAPI(){
    	
    }
    
    /**
     * get single instance
     * @return
     */
    public static GrAPI getInstance(){
    	if(instance == null){
    		instance = new GrAPI();
    	}

    	return instance;
    }
    
    /**
     * grInitFacebook
     *
     * @param context
     */
    private void grInitFacebook(final Activity context)
    {
    	FaceBookControl.getInstance().initFaceBook(context);
    }
    /**
     * grInitLine
     *
     * @param context
     */
    private void grInitLine(final Activity context){
    	LineControl.getInstance().initLine(context);
    }
   
   public boolean isFaceBook() {
		return isFaceBook;
	}

	public void setFaceBook(boolean isFaceBook) {
		this.isFaceBook = isFaceBook;
	}
   
   /**
    * init SDK
    */
   public void grInitSDK(Activity activity, GrSDKCallBack _listener){
	   // The checker and listener are stored before branching, so the deferred init in
	   // grOnActivityResult has a listener to pass on.
	   mPermissionsChecker = new PermissionsChecker(activity);
	   this.listener = _listener;
	   //check permissions
	   if(mPermissionsChecker.lacksPermissions(Constants.PERMISSIONS)){
		   Log.i("enter permissions activity");
		   INIT_FACEBOOK_STATUS = INIT_FACEBOOK_FAILED;
		   startPermissionsActivity(activity);
	   }else{
		   Log.i("enter sdk init");
		   grInitFacebook(activity);
		   grInitLine(activity);
		   GrConnectSDK.getInstance().initSDK(activity, listener);
	   }
   }
   
	/**
	 * grSetScreenOrientation
	 * 0:portrait;1:landscape;2:auto
	 * @param orientation
	 */
	public void grSetScreenOrientation(int orientation) {
		GrControlCenter.getInstance().setScreenOrientation(orientation);
	}
	
	/**
	 * 查看用户是否处于登录状态
	 * @return
	 */
	public boolean grIsLogined(Context context){
		return GrControlCenter.getInstance().isLogin(context);
	}
	/**
	 * 获取处于登录状态用户的帐号
	 * @return
	 */
	public String grGetAccountName(Context context){
		return GrControlCenter.getInstance().getAccount(context);
	}

	/**
	 * 调用GRSDK的充值接口开始交易
	 * @param payParams 充值参数
	 */
	public void grPay(Activity activity,GRPayParams payParams){

		// In GETORDER_BEGIN a toast asks the player to wait. Otherwise, for a logged-in user the
		// flag is set, the role name is saved to preferences and sdkPay starts; a logged-out user
		// just gets a toast.
		if(GETORDER_STATU!=GETORDER_BEGIN){
			if(GrControlCenter.getInstance().isLogin(activity)){
				GETORDER_STATU = GETORDER_BEGIN;
				ImageUtils.setSharePreferences(activity, "solsavio_role", payParams.getRoleName());
				GrConnectSDK.getInstance().sdkPay(activity, payParams);
			}else{
				ToastUtils.toastShow(activity, R.string.gr_not_login);
			}
		}else{
			//正在订单生成中，请稍候！
			ToastUtils.toastShow(activity, R.string.gr_is_ordering);
		}
	
	}
	
	/**
	 * 设置退出平台回调接口
	 * @param listener
	 */
	public void grSetOnExitPlatform(SolsaVioCallBackListener.OnExitPlatformListener listener) {
		GrControlCenter.getInstance().setOnExitPlatform(listener);
	}
	
	/**
	 * 用户注销。
	 * @param listener 注销回调接口
	 */
	public void grLogout(Context context, SolsaVioCallBackListener.OnCallbackListener listener) {
		GrControlCenter.getInstance().logout(context, listener);
	}

	public void grLogin(final Activity activity)
	{
		/**防止点击过快*/
		if(Util.isFastDoubleClick(activity)){
			return;
		}
		if(!CommonFunctionUtils.isNetWorkAvailable(activity)){
			ToastUtils.toastShow(activity, activity.getString(
							R.string.gr_network_error));
			return;
		}
		

		// Login proceeds only after the version check reports back: any state except the
		// forced-update code runs sdkLogin, and runOnUiThread puts that call on the UI thread
		// whichever thread delivers the callback.
		SolsaVioVisionUpdate versionUpdate = new SolsaVioVisionUpdate(activity, new SolsaVioCallBackListener.OnCallbackListener() {

			@Override
			public void callback(int state) {

				// -204 表示强制更新，游戏将退出，不再登录
				if (state != GRReturnCode.GR_UPDATESTATUS_FORCES_LOADING) {
					//目前默认全部调用登陆的
					Log.i("sdkLogin");
					activity.runOnUiThread(new Runnable(){
						
						@Override
						public void run() {
							GrConnectSDK.getInstance().sdkLogin(activity);
						}	
					});
				}
			
			}
		});
		// Starts the background check; if a check is already running, checkUpdte returns at once
		// and this login attempt gets no callback.
		versionUpdate.checkUpdte(activity);
		
		
	}
	
	/**
	 * logout
	 * @param activity
	 */
	public void grLogout(Activity activity){
		GrConnectSDK.getInstance().sdkLogout(activity);
	}
	/**
	 * exit 
	 * @param activity
	 */
	public void grExit(Activity activity){
		GrConnectSDK.getInstance().sdkExit(activity);
	}
	/**grGetAgentId*/
	public String grGetAgentId(Activity activity){
		// Reads the config value twice, once for the log and once for the return.
		Log.i("solsavio",
				"configid : "+ CommonFunctionUtils.getConfigIni(activity));
		return CommonFunctionUtils.getConfigIni(activity);
	}
	/**
	 * 获取当前登录用户的帐号
	 */
	public String grGetAccount(Context context) {
		return GrControlCenter.getInstance().getAccount(context);
	}
	
	/**
	 * 用于设置游戏切换账号时是否重启
	 * @param isRestart:true-重启  false-不重启
	 */
	public void grSetRestartWhenSwitchAccount(boolean isRestart) {
		GrControlCenter.getInstance().setRestartSwitchAccount(isRestart);
	}

	/**
	 * 获取当前登录用户的SessionId
	 */
	public String grGetSessionId(Context context){
		return GrControlCenter.getInstance().getSessionId(context);
	}
	
	/**获取用户Id*/
	public String grGetUid(){
		return GrControlCenter.getInstance().getUserID();
	}
	/**设置注册回调接口*/
	public void grSetRegisterListener(SolsaVioCallBackListener.OnCallbackListener listener) {
		GrControlCenter.getInstance().setRegisterListener(listener);
	}
	

	
	/**
	 * 应用程序生命周期----onCreate
	 */
	public void grOnAppCreate(Application application){
		GRSDK.getInstance().onAppCreate(application);
	}
	public void grOnAppAttachBaseContext(Application application, Context base){
		GRSDK.getInstance().onAppAttachBaseContext(application, base);
	}
	/**
	 * 应用程序生命周期----onConfigurationChanged
	 */
	public void grOnAppConfigurationChanged(Application application, Configuration newConfig){
		GRSDK.getInstance().onAppConfigurationChanged(application, newConfig);
	}
	
	/**gr load connect sdk and SolsaVio:onCreate*/
	public void grOnCreate(Bundle savedInstanceState) {
		// Sends the float view the same code on create and resume, and a different one on pause.
		GrFloatViewOntouch.getInstance().sendToFloatView(false,10017);
		GrConnectSDK.getInstance().onCreate(savedInstanceState);
	}
	
	/***gr load connect sdk and SolsaVio:onStart*/
	public  void grOnStart() {
		GrConnectSDK.getInstance().onStart();
	}
	
	/**
	 * gr load connect sdk and SolsaVio:onPause
	 * @param activity
	 */
	public void grOnPause(Activity activity) {
		GrFloatViewOntouch.getInstance().sendToFloatView(false,10002);
		GrConnectSDK.getInstance().onPause();
	}
	
	/**gr load connect sdk and SolsaVio:onResume*/
	public  void grOnResume(Activity activity) {
		GrFloatViewOntouch.getInstance().sendToFloatView(false,10017);
		GrConnectSDK.getInstance().onResume();
		//判断Facebook是否已初始化
		if(GrAPI.INIT_FACEBOOK_STATUS != GrAPI.INIT_FACEBOOK_FAILED){
			AppEventsLogger.activateApp(activity.getApplication());
		}
		GooglePayV3.getInstance().onResume();
	}
	
	/***
	 * gr load connect sdk
	 * @param intent
	 */
	public  void grOnNewIntent(Intent intent) {
		GrConnectSDK.getInstance().onNewIntent(intent);
	}

	/**gr load connect sdk and SolsaVio:onStop*/
	public void grOnStop() {
		GrConnectSDK.getInstance().onStop();
	}

	
	/***gr load connect sdk and SolsaVio:onDestroy*/
	public void grOnDestroy() {
		GrConnectSDK.getInstance().onDestroy();
		GooglePayV3.getInstance().onDestroy();
	}
	
	

	/***gr load connect sdk and SolsaVio:onRestart*/
	public void grOnRestart() {
		GrConnectSDK.getInstance().onRestart();
	}
	

	/**gr load connect sdk and SolsaVio:onConfigurationChanged*/
	public void grOnConfigurationChanged(Configuration newConfig) {
		GrConnectSDK.getInstance().onConfigurationChanged(newConfig);
	}
	
	/***gr load connect sdk and SolsaVio:onSaveInstanceState*/
	public  void grOnSaveInstanceState(Bundle outState) {
		GrConnectSDK.getInstance().onSaveInstanceState(outState);
	}
	

	/****gr load connect sdk and SolsaVio:onActivityResult*/
	public  void grOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
		// Results are routed by CTRL_TYPE first. While it matches a Facebook or Line login, that
		// controller gets the result and the permission branches are skipped, even for code 10027.
		// Otherwise, 10027 with a denied result finishes the activity, and 10027 with a granted
		// result runs the init deferred by grInitSDK. Every result is then passed to GrConnectSDK.
		if (CTRL_TYPE == CTRL_LOGIN_FACEBOOK){
			FaceBookControl.getInstance().setFacebookCallBack(requestCode, resultCode, data);
		}else if(CTRL_TYPE == CTRL_LOGIN_LINE){
			LineControl.getInstance().onActivityResult(requestCode, resultCode, data);
		}else if(requestCode == 10027 
					&& resultCode == GrCheckPermissionsActivity.PERMISSIONS_DENIED){
			// 权限被拒绝
			Log.e("REQUEST_PERMISSIONS_CODE and REQUEST_PERMISSIONS_DENIED to finish activity");
			activity.finish();
		}else if(requestCode == 10027 
					&& resultCode == GrCheckPermissionsActivity.PERMISSIONS_GRANTED){
			// 权限已授予
			Log.e("REQUEST_PERMISSIONS_CODE and REQUEST_PERMISSIONS_GRANTED to finish activity");
			grInitFacebook(activity);
			grInitLine(activity);
			// listener is null if grInitSDK never ran on this instance; in that case the connect
			// SDK is not initialised here.
			if(listener != null){
				GrConnectSDK.getInstance().initSDK(activity, listener);
			}

		}
		GrConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);

		
	}
	private void startPermissionsActivity(Activity activity){
		// Request code 10027 must match the value checked in grOnActivityResult.
		GrCheckPermissionsActivity.startActivityForResult(activity, 10027); 
	}
	
	/**
	 * 用户扩展属性接口
	 * @param activity
	 * @param solsaVioGameUserExtraData
	 */
	public void grSubmitExtendData(Activity activity, GRUserExtraData solsaVioGameUserExtraData){
		GrConnectSDK.getInstance().submitExtendData(activity, solsaVioGameUserExtraData);
	}
	
	
	/**
	 * Stores role ID, role name and server name in shared preferences; grPay later overwrites the
	 * role name with the one from its pay parameters.
	 */
	public void grSetGamePlayerInfo(Context context, String rolId, String roleName, String serverName) {
		ImageUtils.setSharePreferences(context,"solsavio_roleid", rolId);
		ImageUtils.setSharePreferences(context,"solsavio_role", roleName);
		ImageUtils.setSharePreferences(context,"solsavio_servername", serverName);
	}
	
	public void grSavePlatformType(Activity activity){
		// A SOLSAVIO_CHANNELID metadata value of 0 is replaced by 67; e.g. metadata 12 stores 12.
		// GRVerify.auth reads this saved value as channelID.
		ImageUtils.setSharePreferences(activity, "solsavio_login_platformType"
				,GRHttpUtils.getIntFromMateData(activity,"SOLSAVIO_CHANNELID") == 0
		?67
		:GRHttpUtils.getIntFromMateData(activity,"SOLSAVIO_CHANNELID"));
	}
	
	/**
	 * Returns the saved platform type as a string, as written by grSavePlatformType.
	 */
	public String grGetPlatformType(Activity activity){
		return ImageUtils.
				getIntKeyForValue(activity, "solsavio_login_platformType")+"";
	}
	
    public void grPrintVersion(){
        Log.i("version", "v"+mVersion);
    }
    /**
     * 获取SDK版本号
     * @return
     */
    public String getVersion(){
        return mVersion;
    }
}
