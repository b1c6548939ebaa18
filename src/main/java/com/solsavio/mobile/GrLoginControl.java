/*
 * Runs account operations against a remote login service: login, auto-login, logout, registration,
 * password change and recovery, phone and email binding, random accounts, device info upload and a
 * forum address lookup. Most operations first call init, which builds the shared private key and
 * device id in ApplicationContext the first time either is missing. Results leave in three ways: a
 * Message to the static handler or, without one, a result code to a static listener; a
 * GrRequestSend completion handed the main-looper handler; or a direct return value. Calls share
 * state through static fields and GrBaseInfo.gSessionObj, whose session id a successful login or
 * recovery code request sets and later calls read. The two service objects are created by the
 * constructor, which only getInstance runs, so getInstance must come before any service call.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.BBSUrl;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.model.EncryptType;
import com.solsavio.sdk.net.model.FastRegResult;
import com.solsavio.sdk.net.model.LoginInfo;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.model.RegisterModel;
import com.solsavio.sdk.net.service.LoginService;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.sdk.net.utilss.GrRequestSend;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;
import java.util.List;

/**
 * Singleton controller whose state lives in static fields, so it is shared by every caller in the
 * process.
 */
public class GrLoginControl {
	private static final String TAG = "GrLoginControl";
	private static GrLoginControl mLoginControl;
	private static GrLoginDialog mLoginDialog;
	/**
	 * When set, LoginThread sends its raw internal result Message here instead of notifying the
	 * login listener.
	 */
	private static Handler mHandler;
	private static Handler mMainLoopHandler; // 主循环的Handler
	private static SystemService mSystemService; // 系统服务接口
	private static LoginService mLoginService; // 登录服务http接口
	/**
	 * Notified after every successful login, from both LoginThread and startAutoLogin.
	 */
	private static GrListeners.OnLoginSendListener mOnLoginSendListener;

	public static void setOnLoginSendListener(
			GrListeners.OnLoginSendListener listener) {
		GrLoginControl.mOnLoginSendListener = listener;
	}

	/**
	 * 创建登陆界面
	 * 
	 * @param activity
	 * @return
	 */
	public static GrLoginDialog getmLoginDialog(Activity activity) {
		// Builds the dialog lazily with an empty account, an empty password and input mode on.
		if (mLoginDialog == null) {
			createLoginDialog(activity, "", "", true);
		}
		return mLoginDialog;
	}

	public static GrLoginControl getInstance() {
		if (mLoginControl == null) {
			mLoginControl = new GrLoginControl();
			// The main-looper handler is created together with the singleton, on the first call
			// only.
			mMainLoopHandler = new Handler(Looper.getMainLooper());
		}
		return mLoginControl;
	}

	private GrLoginControl() {

		// These static services are only assigned here, so a second getInstance does not recreate
		// them.
		mSystemService = new SystemService();
		mLoginService = new LoginService();

	}

	public static Handler getmHandler() {
		return mHandler;
	}

	public static Handler getMainLoopHandler() {
		// Created lazily as well, so callers get a handler even if getInstance has not run yet.
		if (mMainLoopHandler == null) {
			mMainLoopHandler = new Handler(Looper.getMainLooper());
		}
		return mMainLoopHandler;
	}

	public static void setmHandler(Handler handler) {
		GrLoginControl.mHandler = handler;
	}

	public void startLoginThread(Context context, String account,
			String password, boolean isInput) {
		new LoginThread(context, account, password, isInput).start();
	}

	/**
	 * Treats the first list entry as the most recent login and saves its account, password and
	 * account type to preferences; a null or empty list returns a new blank LoginInfo and stores
	 * nothing.
	 */
	public static LoginInfo getLastLoginInfo(Context context,
			List<LoginInfo> loginInfos) {
		LoginInfo loginInfo = new LoginInfo();
		if (loginInfos != null && loginInfos.size() > 0) {
			loginInfo = loginInfos.get(0);
			ImageUtils.setSharePreferences(context, "solsavio_account",
					loginInfo.getU());
			ImageUtils.setSharePreferences(context, "solsavio_password",
					loginInfo.getP());
			ImageUtils.setSharePreferences(context, "solsavio_account_type",
					loginInfo.getR() + "");
			Log.d(TAG, "u:" + loginInfo.getU() + ", r:" + loginInfo.getR());
		}

		return loginInfo;

	}

	/**
	 * Reuses whatever GrLoginDialog.getInstance returns, overwrites its fields and stores it as
	 * the current dialog.
	 */
	public static GrLoginDialog createLoginDialog(Activity activity,
			String account, String password, boolean isInput) {
		// 默认选中用户登录界面
		mLoginDialog = GrLoginDialog.getInstance(activity);
		mLoginDialog.setAccountText(account);
		mLoginDialog.setPasswordText(password);
		mLoginDialog.setIsInput(isInput);
		return mLoginDialog;
	}

	public static GrLoginDialog createLoginDialog(Activity activity,
			List<LoginInfo> list, boolean isInput) {
		// 创建登录窗口,判断默认窗口
		mLoginDialog = GrLoginDialog.getInstance(activity);
		LoginInfo loginInfo = getLastLoginInfo(activity, list);

		// Only registered users get their saved credentials prefilled; guests and other values get
		// empty fields.
		if (loginInfo.getR() == 1) // r = 0,游客;r=1用户
		{
			mLoginDialog.setAccountText(loginInfo.getU());
			mLoginDialog.setPasswordText(loginInfo.getP());
			mLoginDialog.setIsInput(isInput);
		} else {
			mLoginDialog.setAccountText("");
			mLoginDialog.setPasswordText("");
			mLoginDialog.setIsInput(isInput);
		}
		// The list is kept statically on the dialog class, even when it is null.
		GrLoginDialog.setList(list);
		return mLoginDialog;
	}

	/**
	 * Performs a login off the calling thread and reduces the outcome to an internal code: -95
	 * success, -97 for server error -5, -96 for error -2, -98 for any other failure, -99 when no
	 * response came back.
	 */
	public class LoginThread extends Thread {
		private String mAccount, mPassword;
		private Context mContext;
		private boolean isInput;

		public LoginThread(Context context, String account, String password,
				boolean input) {
			mAccount = account;
			mPassword = password;
			isInput = input;
			mContext = context;
		}

		@Override
		public void run() {
			LoginReturn status = null;
			int retType = 0;
			Message msg = new Message();
			try {
				// 先初始化一些需要的东西
				init(mContext);
				String gameVersion = GRHttpUtils.getStringFromMateData(
						mContext, "SOLSAVIO_GAME_VERSION");
				if (gameVersion.equals("")) {
					gameVersion = "1.0.0";
				}
				// isInput true means the password was typed in plain text and is sent with
				// EncryptType.no; false means it is the stored hash and is sent as md5.
				status = mLoginService
						.login(mAccount, mPassword,
								isInput == true ? EncryptType.no
										: EncryptType.md5, GrBaseInfo.gAppId,
								CommonFunctionUtils.getAgentId(mContext),
								CommonFunctionUtils.getSiteId(mContext),
								gameVersion);
			} catch (Exception e) {
				Log.d(TAG, "LoginThread exception:" + e.toString());
				e.printStackTrace();
			}

			Log.i("solsavio", "status:" + status);
			// Any exception in init or login leaves status null, which is reported as -99.
			if (status == null) {
				retType = -99;

			} else {
				// The response object travels with the message only when there is one.
				msg.obj = status;
				if (status.getRet() == 1) {
					retType = -95;
					GrBaseInfo.gSessionObj = status;
					ImageUtils.setSharePreferences(mContext, "solsavio_account",
							mAccount);
					// A typed password is saved as its MD5, so the next login can send the stored
					// value with isInput false.
					ImageUtils.setSharePreferences(mContext, "solsavio_password",
							isInput ? MD5.getMD5String(mPassword) : mPassword);
					if (mOnLoginSendListener != null) {
						mOnLoginSendListener.onLoginSendListenr();
					}
				} else if (status.getError() == -5) {
					retType = -97;
					// Every failed answer clears the saved login flag.
					ImageUtils.setSharePreferences(mContext, "solsavio_login",
							false);
				} else if (status.getError() == -2) {
					retType = -96;
					ImageUtils.setSharePreferences(mContext, "solsavio_login",
							false);
				} else {
					retType = -98;
					ImageUtils.setSharePreferences(mContext, "solsavio_login",
							false);
				}
			}
			msg.what = retType;

			// The handler receives the internal code unchanged; the listener path below receives
			// translated codes.
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			} else {
				// Mapping example: -95 becomes success, -99 a network failure, -97 is passed on as
				// -5, and both -96 and -98 become a plain login failure.
				if (SolsaVioCallBackListener.mOnLoginProcessListener != null) {
					// 将内部结果码转换为回调的错误码
					int errorType = GRReturnCode.GR_COM_PLATFORM_ERROR_LOGIN_FAIL;
					if (retType == -95) {
						errorType = GRReturnCode.GR_COM_PLATFORM_SUCCESS;

					} else if (retType == -99) {
						errorType = GRReturnCode.GR_COM_PLATFORM_ERROR_NETWORK_FAIL;

					} else if (retType == -97) {
						errorType = -5;
					}
					SolsaVioCallBackListener.mOnLoginProcessListener
							.sendEmptyMessage(errorType);
				}

			}

		}
	}
	
	/**
	 * 自动登录
	 */
	public void startAutoLogin(final Context context,final String account,final String password,final boolean isInput,final String tag, GrRequestCallback callback){
		
		// Same login as LoginThread but on the calling thread, so it blocks until the request
		// returns; the result goes out through GrRequestSend instead of a handler or listener.
		LoginReturn status = null;
		try {
			// 先初始化一些需要的东西
			init(context);
			String gameVersion = GRHttpUtils.getStringFromMateData(context,"SOLSAVIO_GAME_VERSION");
			if (gameVersion.equals("")) {
				gameVersion = "1.0.0";
			}

			status = mLoginService.login(account, password,
					isInput == true ? EncryptType.no : EncryptType.md5,
							GrBaseInfo.gAppId, CommonFunctionUtils.getAgentId(context),
									CommonFunctionUtils.getSiteId(context), gameVersion);
		} catch (Exception e) {
			Log.d(TAG, "LoginThread exception:" + e.toString());
			e.printStackTrace();
		}

		Log.d("activity", "status:" + status);
		int errCode = -100;
		if (status == null) {
			// A missing response is reported as a login failure here, not as a network failure as
			// in LoginThread.
			GrRequestSend.doGrRequestFinished(tag, GRReturnCode.GR_COM_PLATFORM_ERROR_LOGIN_FAIL,
					callback, getMainLoopHandler());
			return;
		} else {
			if (status.getRet() == 1) {
				errCode = -95;
				GrBaseInfo.gSessionObj = status;
				ImageUtils
				.setSharePreferences(context, "solsavio_account", account);
				ImageUtils.setSharePreferences(context, "solsavio_password",
						isInput ? MD5.getMD5String(password) : password);
				
				if (mOnLoginSendListener != null) {
					mOnLoginSendListener.onLoginSendListenr();
				}
			} else if (status.getError() == -5) {
				errCode = -97;
			} else if (status.getError() == -2) {
				errCode = -96;
			} else {
				// Unlike LoginThread, a failure here does not clear the saved login flag, and
				// other errors use -99 instead of -98.
				errCode = -99;
			}
		}
			
		// Only success and the -5 case get their own codes; -96 and -99 both end as a login
		// failure.
		int  code = GRReturnCode.GR_COM_PLATFORM_ERROR_LOGIN_FAIL;
		if (errCode == -95) {
			code = GRReturnCode.GR_COM_PLATFORM_SUCCESS;//自动登录成功
		} else if (errCode == -97) {
			code = -5;//需要普通用户登录
		}
			
		GrRequestSend.doGrRequestFinished(tag, code,
				callback, getMainLoopHandler());
	}
	

	/**
	 * Sends the stored account and the current session id; an exception leaves comm null and the
	 * callback gets null.
	 */
	public void startGetBindingCode(final Context context, final String tel, final String tag , GrRequestCallback callback){
		CommenHttpResult  comm = null ;
		try {
			comm = mLoginService.bindPhoneCode(ImageUtils.getStringKeyForValue(context, "solsavio_account"),
					GrBaseInfo.gAppId, tel, GrBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			Log.d(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(tag, comm,
				callback, getMainLoopHandler());
	}
	/** 
	 *找回密码 获取验证码
	 */
	public void startFindPasswordCode(final Context context, final String account,final String tel, final String tag , GrRequestCallback callback){
		CommenHttpResult  comm = null ;
		try {
			//调用接口
			comm = mLoginService.findPasswordCode(account, tel,
					GrBaseInfo.gAppId,  Util.getDeviceParams(context));
			// A successful code request carries the session id used by the later check and reset
			// steps, so it is stored, creating a session object when no login has happened yet.
			if(comm.getRet() == 1){
				if(GrBaseInfo.gSessionObj == null){
					LoginReturn   login = new  LoginReturn ();
					login.setSessionid(comm.getSessionid());
					GrBaseInfo.gSessionObj = login;
				}else{
					GrBaseInfo.gSessionObj.setSessionid(comm.getSessionid());
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(tag, comm,
				callback, getMainLoopHandler());
	}
	/** 
	 *找回密码 验证验证码
	 */
	public void startPasswordCodeCheck(final Context context,final String account, final String tel,final String code, final String tag , GrRequestCallback callback){
		CommenHttpResult  comm = null ;
		try {
			//校验参数
			if(GrBaseInfo.gSessionObj == null){
				comm = new CommenHttpResult();
				comm.setRet(-300);
			}else{
				comm = mLoginService.findPasswordCodeCheck(account, tel,code,
						GrBaseInfo.gAppId, GrBaseInfo.gSessionObj.getSessionid());
			}
		} catch (Exception e) {
			Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(tag, comm,
				callback, getMainLoopHandler());
		
	}
	
	/** 
	 *找回密码
	 */
	public void startFindPassword(final Context context,final String password, final String confirmPassword,final String tag , GrRequestCallback callback){
		CommenHttpResult  comm = null ;
		try {
			// Reads the session id set by the earlier recovery steps.
			comm = mLoginService.findPassword(password,confirmPassword,
					GrBaseInfo.gAppId, GrBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(tag, comm,
				callback, getMainLoopHandler());
	}
	
	/**
	 * 邮箱绑定
	 * 
	 */
	public void startGetBinding(final Context context,final String account, final String password, final String tag , GrRequestCallback callback){
		CommenHttpResult comm = null;
		try {
			// Binds the email and password to the account of the current session; null goes to the
			// callback on exception.
			comm = mLoginService.bindEmail(GrBaseInfo.gAppId, account,password, GrBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			
			Log.d(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(tag, comm,
				callback, getMainLoopHandler());
	}
	
	
	
	//用户登出
	public void startLogoutThread(final Context ctx) {
		// Runs on a new thread; status stays -2 if init or logout throws, and only a server value
		// of 1 maps to -81, anything else to -82.
		new Thread(new Runnable() {

			@Override
			public void run() {
				int status = -2;
				try {
					init(ctx);
					status = mLoginService.logout(GrBaseInfo.gAppId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG, "startLogoutThread exception:" + e.toString());
				}
				Log.d("solsavio", "logout status : " + status);
				int retType = -100;
				if (status == 1) {
					retType = -81;// 成功
				} else {
					retType = -82;// 注销失败
				}
				if (SolsaVioCallBackListener.mLogoutListener != null) {
					SolsaVioCallBackListener.mLogoutListener.callback(retType);
				}
			}

		}).start();
	}

	// 用户更改密码操作
	public void startChangePasswordThread(final Context ctx,
			final String account, final String oldPassword, final String newPassword) {
		// Runs on the shared pool; ret becomes 1 on success, the server error code otherwise, or
		// -99 on exception.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				int ret = -100;
				try {
					init(ctx);
					// The account comes from the stored preference rather than from the account
					// argument.
					CommenHttpResult status = mLoginService.changePassword(
							ImageUtils.getStringKeyForValue(ctx,
									"solsavio_account"), oldPassword,
							newPassword, GrBaseInfo.gAppId,
							GrBaseInfo.gSessionObj.getSessionid());
					if (status.getRet() == 1)
						ret = status.getRet();
					else
						ret = status.getError();
				} catch (Exception e) {
					e.printStackTrace();
					ret = -99;
				}
				int reCode = -84;
				// Any value other than 1, including -1 and -99, ends as -84; 1 gives -83.
				if (ret == -1 || ret == -99) {
					reCode = -84;
				} else if (ret == 1) {
					reCode = -83;
				}
				if (SolsaVioCallBackListener.mChangePasswordListener != null) {
					SolsaVioCallBackListener.mChangePasswordListener
							.callback(reCode);
				}
			}
		});
	}

	public void startGetUserInfoThread(final Context context,
			final String account, final String sessionId, String tag , GrRequestCallback callback) {
		// Blocks on the calling thread; on exception the callback gets null instead of a result.
		Log.i("startGetUserInfoThread");
		try {
			init(context);
			GrRequestSend.doGrRequestFinished(tag,
					mLoginService.getUserInfo(account,
							Util.getDeviceParams(context), GrBaseInfo.gAppId, sessionId),
					callback, getMainLoopHandler());
		} catch (Exception e) {
			e.printStackTrace();
			GrRequestSend.doGrRequestFinished(tag, null, callback, getMainLoopHandler());
		}

	}

	/**
	 * 支持游戏中修改密码
	 * 
	 * @param context
	 * @param account
	 * @param oldPassword
	 * @param newPassword
	 */
	public void startChangePassword(final Context context,
			final String account, final String oldPassword,
			final String newPassword, String tag ,
			GrRequestCallback callback) {
		// Uses the account argument directly and runs without init; an exception leaves status
		// null.
		CommenHttpResult status = null;
		try {
			status = mLoginService.changePassword(account, oldPassword,
					newPassword, GrBaseInfo.gAppId,
					GrBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			e.printStackTrace();
		}

		GrRequestSend.doGrRequestFinished(tag, status,
				callback, getMainLoopHandler());
	}

	/**
	 * @param context
	 * @param account
	 * @param password
	 */
	public void startRegister(final Context context,
			final String account, final String password, String tag , GrRequestCallback callback) {
		// Blocks on the calling thread; any exception, including one from init, leaves status
		// null.
		RegisterModel status = null;
		try {
			// 先初始化一些需要的东西
			init(context);

			// Registration fields sent with the request; the server id is fixed at "1".
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("server_id", "1");// 先默认为1
			param.put("appid", GrBaseInfo.gAppId);
			param.put("agent_id",
					CommonFunctionUtils.getAgentId(context));
			param.put("placeid",
					CommonFunctionUtils.getSiteId(context));
			param.put("corps_id",
					CommonFunctionUtils.getCorpsId(context));

			status = mLoginService.register(account, password, param,
					CommonFunctionUtils.getVersion(context),
					CommonFunctionUtils.getAgentId(context),
					CommonFunctionUtils.getSiteId(context));
			if (status.getRet() == 1) {
			} else {
				status.getError();
			}
		} catch (Exception e) {
			Log.i(TAG, "注册 exception:" + e.toString());
		}
		GrRequestSend.doGrRequestFinished(tag, status,
				callback, getMainLoopHandler());
	}

	/**
	 * Returns the raw response, or null on exception; the account preference is saved only when
	 * ret is 1.
	 */
	public RegisterModel startphoneregister(Context context, String account,
			String password, String verfiycode, String phone) {
		RegisterModel status = null;
		int ret = -100;
		try {
			status = mLoginService.registerByPhone(GrBaseInfo.gAppId, phone,
					password, verfiycode);
			if (status.getRet() == 1) {
				ret = status.getRet();
			} else {
				ret = status.getError();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = -99;
		}
		if (ret == 1) {
			ImageUtils.setSharePreferences(context, "solsavio_account", account);
		}
		return status;

	}

	/**
	 * Returns the server result directly, or null when the request throws.
	 */
	public CommenHttpResult getregistervericationcode(Context context,
			String phone) {
		CommenHttpResult status = null;
		try {
			status = mLoginService.getRegisterVerificationCode(
					GrBaseInfo.gAppId, phone);
		} catch (Exception e) {

			Log.d(TAG, "getregistervericationcode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.d("gaoreregister", "getregistervericationcode:" + status);
		return status;

	}

	/**
	 * Same field set as registration except corps_id; null goes to the callback on exception.
	 */
	public void getRandomAccount(Context context, String tag , GrRequestCallback callback) {
		FastRegResult status = null;
		try {
			// 先初始化一些需要的东西
			init(context);

			HashMap<String, String> param = new HashMap<String, String>();
			param.put("server_id", "1");// 先默认为1
			param.put("appid", GrBaseInfo.gAppId);
			param.put("agent_id",
					CommonFunctionUtils.getAgentId(context));
			param.put("placeid",
					CommonFunctionUtils.getSiteId(context));
			status = mSystemService.getRandomAccount(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(tag, status,
				callback, getMainLoopHandler());
	}

	public void uploadInfo(final Context context) {
		// Gathers device details on the shared pool before uploading them with the current session
		// id.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				String imei = Util.getDeviceParams(context);
				String network = PhoneBaseInfoHelper.getNetWorkType(context);
				String cpuHz = PhoneBaseInfoHelper.getMaxCpuFreq();
				String cpuCores = String.valueOf(PhoneBaseInfoHelper
						.getNumCores());
				String totalRam = PhoneBaseInfoHelper.getTotalMemory(context);
				// The IP address string is converted to its integer form before sending.
				String ipAdress = String.valueOf(CommonFunctionUtils
						.ip2int(CommonFunctionUtils.getStringIPAdress(context)));
				String androidVersion = PhoneBaseInfoHelper
						.getSysVersion(context)[1];
				String agentId = CommonFunctionUtils.getAgentId(context);
				HashMap<String, String> baseInfoMap = new HashMap<String, String>();
				baseInfoMap.put("imei", imei);
				baseInfoMap.put("networkType", network);
				baseInfoMap.put("cpuHz", cpuHz);
				baseInfoMap.put("cpuCores", cpuCores);
				baseInfoMap.put("totalMemory", totalRam);
				baseInfoMap.put("ipAdress", ipAdress);
				baseInfoMap.put("androidVersion", androidVersion);
				baseInfoMap.put("agent_id", agentId);
				int uploadStatus = 0;
				try {
					// 先初始化
					init(context);
					uploadStatus = mSystemService.uploadBaseInfo(baseInfoMap,
							GrBaseInfo.gSessionObj.getSessionid());
				} catch (Exception e) {
					Log.d(TAG, "uploadInfo exception:" + e.toString());
				}
				Log.d(TAG, "uploadStatus: " + uploadStatus);
				// The upload flag is cleared only on a status of 1; any failure, including an
				// exception that leaves status 0, sets it to true.
				if (uploadStatus == 1) {
					ImageUtils.setSharePreferences(context, "solsavio_is_upload",
							false);
				} else {
					ImageUtils.setSharePreferences(context, "solsavio_is_upload",
							true);
				}
			}
		});
	}

	/**
	 * The network fetch for the key runs only while the UDID or key is missing; since the key is
	 * built before UDID is set, a failing fetch leaves UDID null and the next call retries.
	 */
	private void init(Context context) throws Exception {
		if (ApplicationContext.shareContext().UDID == null
				|| ApplicationContext.shareContext().privateKey == null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			ApplicationContext.shareContext().constructPrivateKey(mSystemService.getPrivateKey(GrBaseInfo.gAppId));
			ApplicationContext.shareContext().UDID = Util
					.getDeviceParams(context);
		}
	}

	/**
	 * Dismisses the dialog and drops the reference, so the next getmLoginDialog builds a fresh
	 * one.
	 */
	public static void clearAllDialog() {
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
	}
	/**
	 * 获取论坛的地址
	 * @param appId
	 * @param tag
	 * @param callback
	 */
	public void getBBSAdress(String appId, String tag ,GrRequestCallback callback) {
		// No init call here; an exception leaves status null for the callback.
		BBSUrl status = null;
		try {
			status = mSystemService.getBBSUrl(appId);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getBBSAdress exception:" + e.toString());
		}
		GrRequestSend.doGrRequestFinished(tag, status,
				callback, getMainLoopHandler());
	}
}
