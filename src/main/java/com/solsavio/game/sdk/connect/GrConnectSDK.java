/*
 * Connects a game to the platform's login, payment, exit and statistics modules through one
 * singleton that forwards work to GRSDK, GrAPI and the SolsavioUser plugin. initSDK resets stored
 * player state, registers the GRSDK listener, configures app info from manifest meta-data and then
 * asks the server for a login-platform flag. That reply arrives in onGrRequestFinished, which sets
 * mLoginPlatformFlag and replays any login requested too early. Login, logout, exit and extra-data
 * submission branch on that flag between the plugin and the built-in screens. sdkPay stores
 * GRPayParams, requests an order ID on the thread pool and starts the purchase when the "order"
 * reply returns. Fields such as mActivity, params, progressDialog, the static callback and
 * GrBaseInfo.gSessionObj carry state between these asynchronous steps.
 */
package com.solsavio.game.sdk.connect;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.login.LoginManager;
import com.solsavio.game.sdk.GRInitResult;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRPayResult;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRSDKListener;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.plugin.SolsavioUser;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.appsflyer.AppsFlyaerUtil;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.dialogfragment.GrExitDiglog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.gamenotice.GrShowGameNotice;
import com.solsavio.mobile.haiwai.GooglePayV3;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.service.GrAppInfoService;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.model.KfAddress;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.service.GrBatteryReceiver;
import com.solsavio.sdk.net.service.PayService;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.SolsavioManage;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GrRequestCallback so the login-type request and the order request both report back
 * through onGrRequestFinished, told apart by their tag strings "login" and "order".
 */
public class GrConnectSDK implements GrRequestCallback {
	/**
	 * Values the server's login-type reply is compared with: FAILPLATFORM leaves the type unknown,
	 * GRPLATFORM selects the built-in screens, and any other non-failure value is stored as
	 * THIRDPLATFORM and selects the SolsavioUser plugin.
	 */
	private final String FAILPLATFORM = "-1";
	private final String THIRDPLATFORM = "0";
	private final String GRPLATFORM = "1";
	/**
	 * Set by getLoginType and getOrderId; the reply handler and doPay use it, so it must already
	 * hold an activity from initSDK before sdkPay runs.
	 */
	private Activity mActivity;
	private String mAgentId;
	private String mSiteId;
	/**
	 * Holds THIRDPLATFORM's value until a login-type reply arrives; sdkLogin, submitExtendData,
	 * sdkLogout and isSupportExit read it to choose between the plugin and the built-in path.
	 */
	private String mLoginPlatformFlag = "0";
	/**
	 * Static, so the callback from the most recent initSDK is the one every listener and dialog
	 * below reports to.
	 */
	private static GrSDKCallBack mSDKCallBack;
	private static GrConnectSDK mInstance;
	/**
	 * Becomes true only after a login-type reply other than FAILPLATFORM; until then sdkLogin
	 * defers instead of logging in.
	 */
	private boolean isGetLoginType = false;
	/**
	 * Records that sdkLogin was called before the login type was known, so the reply handler can
	 * call it again once.
	 */
	private boolean isLoginAfter = false;
	/**
	 * Order fields filled from the "order" reply and copied into params before the purchase flow
	 * starts.
	 */
	private String orderid = "";
	private String ext = "";
	private String paid_amount = "";
	private String discount = "";
	private String pkey = "";
	/**
	 * Payment parameters of the latest sdkPay call; the order request reads role, server, price
	 * and extension from them and the order reply writes order ID, extension, discount, paid
	 * amount and first-purchase flag back.
	 */
	private GRPayParams params;
	/**
	 * Non-null only while a progress dialog is open; showProgressDialog and hideProgressDialog use
	 * it to keep at most one dialog showing.
	 */
	private GrProgressDialog progressDialog = null;

	/**
	 * Creates the instance on first call; later calls return the same object, so all state in the
	 * fields is shared by every caller.
	 */
	public static GrConnectSDK getInstance() {
		if (mInstance == null) {
			mInstance = new GrConnectSDK();
		}
		return mInstance;
	}

	/**
	 * Order matters: stored player state is reset first, mSDKCallBack is assigned before the
	 * listener that reports to it, and getLoginType runs last because its reply triggers GRSDK
	 * init and any deferred login.
	 */
	public void initSDK(final Activity activity, GrSDKCallBack sdkCallBack) {
		// Permissions are reported as granted at once, before any other setup step.
		sdkCallBack.onPermissionsResult(GRReturnCode.GR_REQUEST_PERMISSIONS_GRANTED);
		// 慧眼获取参数
		AppsFlyaerUtil.getInstance().AfInit(activity);
		// 注册电池广播
		activity.registerReceiver(new GrBatteryReceiver(),
				new IntentFilter("android.intent.action.BATTERY_CHANGED"));
		// 判断是否在application中调用初始化onAppCreate方法
		if (GRSDK.getInstance().application == null) {
			// These checks only log and show a toast; initialization carries on even when the
			// application hooks were not called.
			Log.e("solsavio", "don't have onAppCreate");
			ToastUtils
					.toastShow(
							activity,
							"請在application類接入onAppCreate方法並在manifest.xml中註冊application");
		}
		// 判断是否在application中调用初始化onAppAttachBaseContext方法
		if (GRSDK.getInstance().developInfo == null
				|| GRSDK.getInstance().domainInfo == null) {
			Log.e("solsavio", "don't have onAppAttachBaseContext");
			ToastUtils
					.toastShow(
							activity,
							"請在application類接入onAppAttachBaseContext方法並在manifest.xml中註冊application");
		}
		Log.i("solsavio", "application is already");
		// 初始化数据
		initAppInfo(activity);
		// 保存平台类型
		GrAPI.getInstance().grSavePlatformType(activity);
		// 输出当前sdk版本号
		GrAPI.getInstance().grPrintVersion();
		// Assigned before setCallBackListener so listener callbacks that fire later find the game
		// callback in place.
		mSDKCallBack = sdkCallBack;
		// 设置回调接口
		setCallBackListener(activity);
		// 设置游戏信息
		setGameInfo(activity);
		// 上传设备信息
		new GrAppInfoService(activity).getAppInfoThread();
		// 获取登录类型
		getLoginType(activity);// http请求
	}

	/**
	 * Resets the stored login flag, uid, role ID, role name and server name to empty defaults so a
	 * new session does not read the previous player's values, then records the root view's
	 * measured width.
	 */
	private void initAppInfo(final Activity activity) {
		// 初始化游戏状态
		ImageUtils.setSharePreferences(activity,
				"GR_COM_PLATFORM_SUCCESS", false);
		// 初始化玩家uid
		ImageUtils.setSharePreferences(activity, "solsavio_uid", 0);
		// 初始化玩家roleId
		ImageUtils.setSharePreferences(activity, "solsavio_roleid", "");
		// 初始化玩家role
		ImageUtils.setSharePreferences(activity, "solsavio_role", "");
		// 初始化玩家serverName
		ImageUtils.setSharePreferences(activity, "solsavio_servername", "");
		// 获取当前activity的根
		final View view = ((ViewGroup) activity.getWindow().getDecorView())
				.getChildAt(0);
		// post defers the read until the view has been laid out; reading getMeasuredWidth
		// immediately could return 0 before the first layout pass.
		view.post(new Runnable() {
			@Override
			public void run() {
				// 获取主布局的宽度
				int mainWidth = view.getMeasuredWidth();
				ImageUtils.setSharePreferences(activity,
						"solsavio_main_width", mainWidth);
			}
		});
	}

	/**
	 * Builds a GrAppInfo from manifest meta-data, hands it to GrControlCenter, fetches
	 * customer-service addresses for some channels, and caches the agent and site IDs that
	 * getLoginType and sdkLogin send to the server.
	 */
	private void setGameInfo(Activity activity) {
		GrAppInfo appInfo = new GrAppInfo();
		appInfo.setCtx(activity);
		// The integer game ID is concatenated with an empty string so it is stored as text.
		appInfo.setAppId(GRHttpUtils.getIntFromMateData(activity,
				"SOLSAVIO_GAME_ID") + "");
		appInfo.setAppKey(GRHttpUtils.getStringFromMateData(activity,
				"SOLSAVIO_APP_KEY"));
		// A SOLSAVIO_CHANNELID of 0 or absent falls back to channel 67, so the customer-service
		// lookup below also runs for it.
		appInfo.setChannelId((GRHttpUtils.getIntFromMateData(activity,
				"SOLSAVIO_CHANNELID") == 0 ? 67 : GRHttpUtils
				.getIntFromMateData(activity, "SOLSAVIO_CHANNELID")) + "");
		GrControlCenter.getInstance().inital(appInfo);
		// Only channels "67" and "1" fetch customer-service addresses here; other channels fetch
		// them later from onAuthResult when no email is stored.
		if (appInfo.getChannelId() != null) {
			if (appInfo.getChannelId().equals("67")
					|| appInfo.getChannelId().equals("1")) {
				getKfAddress(activity);
			}
		}
		// Must be set before getLoginType's background task reads them, which the call order in
		// initSDK provides.
		mAgentId = CommonFunctionUtils.getAgentId(activity);
		mSiteId = CommonFunctionUtils.getSiteId(activity);
	}

	// 获取客服地址
	private void getKfAddress(final Activity activity) {
		// The lookup runs on the shared thread pool so the calling thread is not blocked by the
		// network request.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				try {

					KfAddress kfAddress = SystemService
							.getInstance()
							.getKfAddress(
									GRHttpUtils
											.getIntFromMateData(activity,
													"SOLSAVIO_GAME_ID") + "",
									ImageUtils.getApplicationName(activity),
									"123456789", "", "", "");

					// Only a ret of 1 stores the reply; any other ret leaves the previously stored
					// values as they were.
					if (kfAddress.getRet() == 1) {
						ImageUtils.setSharePreferences(activity,
								"solsavio_kfaddress_email",
								kfAddress.getEmail());
						ImageUtils.setSharePreferences(activity,
								"solsavio_kfaddress_url",
								kfAddress.getContact_url());
						ImageUtils.setSharePreferences(activity,
								"solsavio_kfqqaddress_url",
								kfAddress.getQq_url());
						ImageUtils.setSharePreferences(activity,
								"solsavio_kfaddress_state",
								kfAddress.getState());
					}
				} catch (Exception e) {
					// Any exception, including a null reply reaching getRet, resets email and URLs
					// to empty strings and the state to 1, so onAuthResult will retry the lookup
					// on the next login.
					ImageUtils.setSharePreferences(activity,
							"solsavio_kfaddress_email", "");
					ImageUtils.setSharePreferences(activity,
							"solsavio_kfaddress_url", "");
					ImageUtils.setSharePreferences(activity,
							"solsavio_kfqqaddress_url", "");
					ImageUtils.setSharePreferences(activity,
							"solsavio_kfaddress_state", 1);
				}
			}
		});

	}

	/** 获取登录类型 */
	private void getLoginType(final Activity activity) {
		// Saves the activity for onGrRequestFinished, which receives this request's reply later
		// under the tag "login".
		mActivity = activity;
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				// Empty or "null" values fall back to "1.0.0" and "GOOGLESDK"; for example a
				// channel key missing from the meta-data that comes back as null becomes the text
				// "null" after the concatenation and is then replaced.
				String gameVersion = GRHttpUtils.getStringFromMateData(activity,
						"SOLSAVIO_GAME_VERSION");
				String channelKey = GRHttpUtils.getStringFromMateData(activity,
						"SOLSAVIO_CHANNEL_KEY")
						+ "";
				String version = "";
				version = gameVersion.equals("") || gameVersion.equals("null") ? "1.0.0"
						:gameVersion;
				channelKey = channelKey.equals("") || channelKey.equals("null") ? "GOOGLESDK"
						:channelKey;
				// The tag "login" routes the reply to the first branch of onGrRequestFinished,
				// which sets the platform flag.
				PayService.getInstance().getLoginPlatformFlag(
						GRHttpUtils.getIntFromMateData(activity,
								"SOLSAVIO_GAME_ID")
								+ "",
						ImageUtils.getIntKeyForValue(activity,
								"solsavio_login_platformType")
								+ "", mAgentId, mSiteId, channelKey, version,
						"login", GrConnectSDK.this);
			}
		});
	}

	/** 设置SDK回调 */
	private void setCallBackListener(final Activity activity) {
		// Registers the listener through which GRSDK reports init, login, logout and pay outcomes;
		// each method forwards a mapped result to the game's GrSDKCallBack.
		GRSDK.getInstance().setSDKListener(new GRSDKListener() {

			@Override
			public void onResult(int code, String msg) {
				// Maps GRSDK result codes to game callbacks: 1 reports init success as 0, -81
				// passes logout through, 10 and 11 become pay results -62 and -61, 33 and 34 go to
				// onInitUserPluginResult, while 2, 5 and unknown codes are only logged.
				switch (code) {
				case 5:
					Log.i("solsavio", "onResult:login fail");
					break;
				case 1:
					mSDKCallBack.onInitResult(0);
					Log.i("solsavio", "onResult:init success");
					break;
				case 2:
					Log.i("solsavio", "onResult:init fail");

					break;
				case -81:
					mSDKCallBack.onLogoutResult(code);
					break;
				case 10:
					mSDKCallBack.onPayResult(-62);
					break;
				case 11:
					mSDKCallBack.onPayResult(-61);
					break;
				case 33:
					mSDKCallBack.onInitUserPluginResult(code);
					break;
				case 34:
					mSDKCallBack.onInitUserPluginResult(code);
					break;
				default:
					Log.i("solsavio", "code :" + code);
					break;
				}
			}

			@Override
			public void onAuthResult(final GRToken authResult) {
				Log.i("authResult.isSuc() = " + authResult.isSuc());
				if (authResult.isSuc()) {
					// 关闭登录等待特效
					hideProgressDialog(activity);
					// 读取账号类型，默认为1
					String accountType = ImageUtils.getStringKeyForValue(
							activity, "solsavio_account_type");
					// An empty stored type defaults to "1"; for example a first login with nothing
					// stored saves "1" as the account type.
					accountType = accountType.equals("") ? "1" : accountType;
					// 存储游戏用户的账号
					ImageUtils.setSharePreferences(activity,
							"solsavio_account", authResult.getUsername());
					// 存储游戏用户的账号类型
					ImageUtils.setSharePreferences(activity,
							"solsavio_account_type", accountType);
					// 判断用户是否是第一次登录，1是第一次登录，0不是第一次登录
					if (authResult.getIs_new() == 1) {
						AppsFlyaerUtil.getInstance().Af_register(activity);
					}
					// 回调到游戏层面
					mSDKCallBack.onLoginResult(authResult);
					// 把用户的登录信息存储到LoginReturn中
					if (GrBaseInfo.gSessionObj == null) {
						GrBaseInfo.gSessionObj = new LoginReturn();
					}
					GrBaseInfo.gSessionObj.setSessionid(authResult.getToken());
					GrBaseInfo.gSessionObj.setUid(authResult.getUserID() + "");
					GrBaseInfo.gSessionObj.setUname(authResult.getUsername());
					// 获取客服信息
					if (ImageUtils.getStringKeyForValue(activity,
							"solsavio_kfaddress_email").equals("")) {
						getKfAddress(activity);
					}
					// 存储玩家登录状态
					ImageUtils.setSharePreferences(activity,
							"GR_COM_PLATFORM_SUCCESS", true);
					ImageUtils.setSharePreferences(activity, "solsavio_login",
							true);
					// 提交玩家登录数据
					AppsFlyaerUtil.getInstance().AftractLoginevent(activity);
					// 存储玩家id
					ImageUtils.setSharePreferences(activity, "solsavio_uid",
							authResult.getUserID());
					// 显示浮点
					startFloatViewService(activity);
				} else {
					// The failure toast is posted to the UI thread; nothing is reported to the
					// game callback on this path.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.i("solsavio", "get Token fail !");
							if (authResult.getMsg() != null) {
								ToastUtils.toastShow(activity,
										authResult.getMsg());
							}
						}
					});
				}
			}

			@Override
			public void onLogout() {
				// Reports -81 to the game and clears the stored login flag, both on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						android.util.Log.i("solsavio", "logout sdk inner");
						mSDKCallBack.onLogoutResult(-81);
						ImageUtils.setSharePreferences(activity,
								"GR_COM_PLATFORM_SUCCESS", false);
					}
				});
			}

			// Empty; the game receives login results from onAuthResult instead.
			@Override
			public void onLoginResult(String result) {

			}

			@Override
			public void onPayResult(GRPayResult result) {
				// Posts an empty task; pay outcomes reach the game through codes 10 and 11 in
				// onResult.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}
				});
			}

			@Override
			public void onInitResult(GRInitResult result) {
			}
		});
	}

	/**
	 * A finished pay process with code 0 becomes GRSDK result 10, which onResult maps to pay
	 * result -62; other codes produce nothing.
	 */
	private SolsaVioCallBackListener.OnPayProcessListener mSolsaVioCallBackOnPayProcessListener = new SolsaVioCallBackListener.OnPayProcessListener() {

		@Override
		public void finishPayProcess(int code) {
			if (code == 0) {
				GRSDK.getInstance()
						.onResult(10, "pay success");
			}
		}
	};

	/** 启动浮点 */
	private void startFloatViewService(final Activity context) {

		// The float view is started on the UI thread, and any exception is printed and swallowed
		// so it does not propagate into the login callback.
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					GrFloatView.getInstance().startFloatView(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/** 用户登录 */
	public void sdkLogin(final Activity activity) {
		if (!isGetLoginType) {
			Log.i("solsavio", "getlogin type fail");
			isLoginAfter = true;
			getLoginType(activity);
			return;
		}
		if (mLoginPlatformFlag == THIRDPLATFORM) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SolsavioUser.getInstance().login();
				}
			});
		} else {
			GrShowGameNotice.getInstance().show(activity,
					new SolsaVioCallBackListener.OnLoginProcessListener() {
						@Override
						public void finishLoginProcess(int code) {
							// A failed login is ignored, a cancel is forwarded to the game, and
							// success opens the wait dialog that onAuthResult later closes before
							// the session is sent as JSON to GRSDK.onLoginResult.
							if (code == GRReturnCode.GR_COM_PLATFORM_ERROR_LOGIN_FAIL) {
							} else if (code == GRReturnCode.GR_COM_PLATFORM_ERROR_CANCELL) {
								mSDKCallBack.onLoginCancel();
							} else if (code == GRReturnCode.GR_COM_PLATFORM_SUCCESS) {
								showProgressDialog(activity,
										activity.getString(R.string.gr_enter_game_wait));
								// User name and session ID are read from GrBaseInfo.gSessionObj
								// and become the openid and sessionid fields of the login JSON.
								String userName = GrBaseInfo.gSessionObj.getUname();
								String sessionId = GrBaseInfo.gSessionObj.getSessionid();
								String loginParams = getSolsavioLoginParam(
										ImageUtils.getStringKeyForValue(
												activity, "solsavio_account_type"),
										userName, sessionId,
										Util.getDeviceParams(activity),
										mAgentId, mSiteId,
										GrBaseInfo.gChannelId);
								GRSDK.getInstance().onLoginResult(loginParams,
										activity);
							}
						}

						@Override
						public void finishLogoutProcess(int code) {
							// Clears every field of the GRSDK user token while keeping the object
							// itself, then calls GRSDK.onLogout.
							if (GRSDK.getInstance().getUToken() != null) {
								GRSDK.getInstance().getUToken().setExtension(
										null);
								GRSDK.getInstance().getUToken().setSdkUserID(
										null);
								GRSDK.getInstance().getUToken()
										.setSdkUsername(null);
								GRSDK.getInstance().getUToken().setSuc(false);
								GRSDK.getInstance().getUToken().setToken(null);
								GRSDK.getInstance().getUToken().setUserID(0);
								GRSDK.getInstance().getUToken()
										.setUsername(null);
							}
							GRSDK.getInstance().onLogout();
						}
					});
		}
	}

	/**
	 * Packs seven login fields into one JSON object keyed reg_type, openid, sessionid, uuid,
	 * agent_id, site_id and platflag; a field whose value is null is left out, because
	 * JSONObject.put with a null value removes the key.
	 */
	private String getSolsavioLoginParam(String reg_type, String openid,
			String sessionid, String uuid, String agent_id, String site_id,
			String platflag) {
		JSONObject object = new JSONObject();
		try {
			object.put("reg_type", reg_type);
			object.put("openid", openid);
			object.put("sessionid", sessionid);
			object.put("uuid", uuid);
			object.put("agent_id", agent_id);
			object.put("site_id", site_id);
			object.put("platflag", platflag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/** 发起支付 */
	public void sdkPay(Activity activity, GRPayParams payParams) {
		params = payParams;
		doPay(activity);
	}

	/**
	 * Shows the "getting order" dialog, then requests an order ID on the thread pool; the reply
	 * returns to onGrRequestFinished under the tag "order", which closes the dialog.
	 */
	private void getOrderId(final Activity activity) {
		mActivity = activity;
		showProgressDialog(mActivity,
				activity.getString(R.string.gr_is_get_order_ing));
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				PayService.getInstance().getThirdOrderId(
						GrBaseInfo.gAppId,
						GrBaseInfo.gAppKey,
						GrBaseInfo.gChannelId,
						getThirdPayParam(activity),
						GRHttpUtils.getStringFromMateData(activity,
								"SOLSAVIO_GAME_VERSION"),
						"order", GrConnectSDK.this);
			}
		});
	}

	/**
	 * Builds the order request body from the GRSDK user token and params; role level and price are
	 * turned into strings, and a null extension becomes the text "null". Any exception, such as a
	 * missing user token, is printed and the fields added so far are returned.
	 */
	private String getThirdPayParam(Activity activity) {
		JSONObject object = new JSONObject();
		try {
			object.put("openid", GRSDK.getInstance().getUToken()
					.getSdkUserID());
			object.put("uuid", Util.getDeviceParams(activity));
			object.put("userID", GRSDK.getInstance().getUToken()
					.getUserID());
			object.put("roleName", params.getRoleName());
			object.put("roleLevel", params.getRoleLevel() + "");
			object.put("serverID", params.getServerId());
			object.put("money", params.getPrice() + "");
			object.put("ext", params.getExtension() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Returns at once if a dialog is already open, so a second message never replaces the first;
	 * the dialog cannot be cancelled by back or outside taps, so only hideProgressDialog closes
	 * it.
	 */
	private void showProgressDialog(final Activity activity, String msg) {
		if (progressDialog != null) {
			return;
		}
		progressDialog = new GrProgressDialog(activity,
				android.R.style.Theme_Dialog, msg);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});

		progressDialog.show();
	}

	/**
	 * Returns at once when no dialog is open; otherwise dismisses it and clears the field so the
	 * next show creates a new dialog.
	 */
	private void hideProgressDialog(Activity activity) {
		if (progressDialog == null) {
			return;
		}
		progressDialog.dismiss();
		progressDialog = null;
	}

	/**
	 * Runs on the UI thread of mActivity, which initSDK or an earlier order request must have set,
	 * before showing the order dialog and starting the request.
	 */
	private void doPay(final Activity activity) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getOrderId(mActivity);
			}
		});
	}

	/**
	 * The data type selects a local tracking step: 3 records player info, 4 sends level events, 5
	 * sends VIP events and 6 sends sign-in-day events. Then, for every type, third-party logins
	 * forward the data to the plugin and the data is uploaded to the server.
	 */
	public void submitExtendData(final Activity activity,
			GRUserExtraData userExtraData) {

		// 上报玩家信息
		if (userExtraData.getDataType() == 3) {
			GrAPI.getInstance().grSetGamePlayerInfo(activity,
					userExtraData.getRoleID(), userExtraData.getRoleName(),
					userExtraData.getServerName());
		} else if (userExtraData.getDataType() == 4) {
			try {
				// A non-numeric or null role level throws here, and the catch below swallows it,
				// so no level events are sent for that call.
				int roleLevel = Integer.valueOf(userExtraData.getRoleLevel());
				int event1 = GRHttpUtils.getIntFromMateData(activity,
						"SOLSAVIO_APP_EVENT1");
				int event2 = GRHttpUtils.getIntFromMateData(activity,
						"SOLSAVIO_APP_EVENT2");
				int event3 = GRHttpUtils.getIntFromMateData(activity,
						"SOLSAVIO_APP_EVENT3");
				android.util.Log.e("solsavio","roleLevel = " + roleLevel);
				// Each level threshold falls back when its meta-data is 0, to 10, 30 and 50. With
				// the defaults a level of 35 passes event1 and event2, and the flag keyed by role
				// name lets each event be sent once per role name.
				if (roleLevel >= (event1 == 0 ? 10 : event1)) {
					android.util.Log.e("solsavio","roleLevel = " + roleLevel +", event1 = " + event1);
					if (!ImageUtils.getStringKeyForBoolValue(activity,"SOLSAVIO_APP_EVENT1_IS_UPLOAD" + userExtraData.getRoleName())) {
						ImageUtils.setSharePreferences(activity,"SOLSAVIO_APP_EVENT1_IS_UPLOAD" + userExtraData.getRoleName(),true);
						android.util.Log.e("solsavio","upload event1 = " + event1);
						AppsFlyaerUtil.getInstance().AftractCustomevent(activity, "event1");
					}
				}
				if (roleLevel >= (event2 == 0 ? 30 : event2)) {
					android.util.Log.e("solsavio","roleLevel = " + roleLevel +", event2 = " + event2);
					if (!ImageUtils.getStringKeyForBoolValue(activity,"SOLSAVIO_APP_EVENT2_IS_UPLOAD" + userExtraData.getRoleName())) {
						ImageUtils.setSharePreferences(activity,"SOLSAVIO_APP_EVENT2_IS_UPLOAD" + userExtraData.getRoleName(),true);
						android.util.Log.e("solsavio","upload event2 = " + event2);
						AppsFlyaerUtil.getInstance().AftractCustomevent(activity, "event2");
					}
				}
				
				if (roleLevel >= (event3 == 0 ? 50 : event3)) {
					android.util.Log.e("solsavio","roleLevel = " + roleLevel +", event3 = " + event3);
					if (!ImageUtils.getStringKeyForBoolValue(activity,"SOLSAVIO_APP_EVENT3_IS_UPLOAD" + userExtraData.getRoleName())) {
						ImageUtils.setSharePreferences(activity,"SOLSAVIO_APP_EVENT3_IS_UPLOAD" + userExtraData.getRoleName(),true);
						android.util.Log.e("solsavio","upload event3 = " + event3);
						AppsFlyaerUtil.getInstance().AftractCustomevent(activity, "event3");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(userExtraData.getDataType() == 5){
			int vip = userExtraData.getVip();
			int addPaymentInfo = GRHttpUtils.getIntFromMateData(activity,
					"SOLSAVIO_APP_ADD_PAYMENT_INFO");
			int addToCart = GRHttpUtils.getIntFromMateData(activity,
					"SOLSAVIO_APP_ADD_TO_CART");
			int addToWishlist = GRHttpUtils.getIntFromMateData(activity,
					"SOLSAVIO_APP_ADD_TO_WISHLIST");
			int completeRegistration = GRHttpUtils.getIntFromMateData(activity,
					"SOLSAVIO_APP_COMPLETE_REGISTRATION");
			int contentView = GRHttpUtils.getIntFromMateData(activity,
					"SOLSAVIO_APP_CONTENT_VIEW");
			android.util.Log.e("solsavio","vip = " + vip);
			// VIP thresholds fall back to 1, 3, 5, 7 and 10 when their meta-data is 0; with the
			// defaults a vip of 6 passes the first three, each sent once per role name through its
			// stored flag.
			if(vip >= (addPaymentInfo == 0 ? 1 : addPaymentInfo)){
				if(!ImageUtils.getStringKeyForBoolValue(activity,"SOLSAVIO_APP_ADD_PAYMENT_INFO_IS_UPLOAD" + userExtraData.getRoleName())){
					ImageUtils.setSharePreferences(activity,"SOLSAVIO_APP_ADD_PAYMENT_INFO_IS_UPLOAD" + userExtraData.getRoleName(),true);
					android.util.Log.e("solsavio","vip = " + vip +", addPaymentInfo = " + addPaymentInfo);
					AppsFlyaerUtil.getInstance().AftractCustomevent(activity, "Add Payment Info");
				}
			}
			if(vip >= (addToCart == 0 ? 3 : addToCart)){
				if(!ImageUtils.getStringKeyForBoolValue(activity,"SOLSAVIO_APP_ADD_TO_CART_IS_UPLOAD" + userExtraData.getRoleName())){
					ImageUtils.setSharePreferences(activity,"SOLSAVIO_APP_ADD_TO_CART_IS_UPLOAD" + userExtraData.getRoleName(),true);
					android.util.Log.e("solsavio","vip = " + vip +", addToCart = " + addToCart);
					AppsFlyaerUtil.getInstance().AftractCustomevent(activity, "Add To Cart");
				}
			}
			
			if(vip >= (addToWishlist == 0 ? 5 : addToWishlist)){
				if(!ImageUtils.getStringKeyForBoolValue(activity,"SOLSAVIO_APP_ADD_TO_WISHLIST_IS_UPLOAD" + userExtraData.getRoleName())){
					ImageUtils.setSharePreferences(activity,"SOLSAVIO_APP_ADD_TO_WISHLIST_IS_UPLOAD" + userExtraData.getRoleName(),true);
					android.util.Log.e("solsavio","vip = " + vip +", addToWishlist = " + addToWishlist);
					AppsFlyaerUtil.getInstance().AftractCustomevent(activity, "Add To Wishlist");
				}
			}
			
			if(vip >= (completeRegistration == 0 ? 7 : completeRegistration)){
				if(!ImageUtils.getStringKeyForBoolValue(activity,"SOLSAVIO_APP_COMPLETE_REGISTRATION_IS_UPLOAD" + userExtraData.getRoleName())){
					ImageUtils.setSharePreferences(activity,"SOLSAVIO_APP_COMPLETE_REGISTRATION_IS_UPLOAD" + userExtraData.getRoleName(),true);
					android.util.Log.e("solsavio","vip = " + vip +", completeRegistration = " + completeRegistration);
					AppsFlyaerUtil.getInstance().AftractCustomevent(activity, "Complete Registration");
				}
			}
			
			if(vip >= (contentView == 0 ? 10 : contentView)){
				if(!ImageUtils.getStringKeyForBoolValue(activity,"SOLSAVIO_APP_CONTENT_VIEW_IS_UPLOAD" + userExtraData.getRoleName())){
					ImageUtils.setSharePreferences(activity,"SOLSAVIO_APP_CONTENT_VIEW_IS_UPLOAD" + userExtraData.getRoleName(),true);
					android.util.Log.e("solsavio","vip = " + vip +", contentView = " + contentView);
					AppsFlyaerUtil.getInstance().AftractCustomevent(activity, "Content View");
				}
			}
		
		}else if(userExtraData.getDataType() == 6){
			
			int signDay = userExtraData.getSignday();
			int levelAchieved = GRHttpUtils.getIntFromMateData(activity,
					"SOLSAVIO_APP_LEVEL_ACHIEVED");
			int rate = GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_APP_RATE");
			int search = GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_APP_SEARCH");
			android.util.Log.e("solsavio","signDay = " + signDay);
			// The sign-in day must match exactly and the else-if chain sends at most one event per
			// call; with the defaults days 3, 7 and 15 each send one event. No flag is stored, so
			// a repeated call with the same day sends it again.
			if(signDay == (levelAchieved == 0 ? 3 : levelAchieved)){
					android.util.Log.e("solsavio","signDay = " + signDay + ", Level Achieved = " + levelAchieved);
					AppsFlyaerUtil.getInstance().AftractCustomevent(activity, "Level Achieved");
			}else if(signDay == (rate == 0 ? 7 : rate)){
					android.util.Log.e("solsavio","signDay = " + signDay + ", Rate = " + rate);
					AppsFlyaerUtil.getInstance().AftractCustomevent(activity, "Rate");
			}else if(signDay == (search == 0 ? 15 : search)){
					android.util.Log.e("solsavio","signDay = " + signDay+ ", Search = " + search);
					AppsFlyaerUtil.getInstance().AftractCustomevent(activity, "Search");
			}
		
		}

		// Runs for every data type, after the local tracking above.
		if (mLoginPlatformFlag.equals(THIRDPLATFORM)) {
			SolsavioUser.getInstance().submitExtraData(userExtraData);
		}
		// Logging only; types 1 to 5 have labels here and other types log nothing.
		switch (userExtraData.getDataType()) {
		case 1:
			Log.i("solsavio", "proxy");
			break;
		case 2:
			Log.i("solsavio", "create role");
			break;
		case 3:
			Log.i("solsavio", "enter game");
			break;
		case 4:
			Log.i("solsavio", "leavel up");
			break;
		case 5:
			Log.i("solsavio", "exit");
			break;
		}
		Log.i("solsavio", "createroletime : " + userExtraData.getRoleCreateTime());

		// Uploads the data for every type; the user ID becomes "nologin" when GRSDK has no user
		// token.
		SystemService
				.getInstance()
				.upDataToServer(
						userExtraData.getDataType(),
						GRHttpUtils.getIntFromMateData(activity,
								"SOLSAVIO_GAME_ID")
								+ "",
						ImageUtils.getIntKeyForValue(activity,
								"solsavio_login_platformType")
								+ "",
						userExtraData.getServerID(),
						userExtraData.getServerName(),
						GRSDK.getInstance().getUToken() == null ? "nologin"
								: GRSDK.getInstance().getUToken().getUserID()
										+ "", userExtraData.getRoleID(),
						userExtraData.getRoleName(),
						userExtraData.getRoleLevel(),
						userExtraData.getMoneyNum());

	}

	/**
	 * Third-party logins whose plugin supports "exit" hand exit to the plugin; all others see
	 * GrExitDiglog, whose confirmation removes the float view, clears the user token fields and
	 * reports onExit to the game.
	 */
	public void sdkExit(final Activity activity) {
		Log.i("solsavio", "exit");
		if (isSupportExit()) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					SolsavioUser.getInstance().exit();
				}
			});
		} else {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
			GrExitDiglog exit = new GrExitDiglog(activity,
					new GrExitDiglog.GrExitListener() {

						@Override
						public void exitSuccess(int code) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									GrFloatView.getInstance()
											.onDestroyFloatView();
								}
							});
							if (GRSDK.getInstance().getUToken() != null) {
								GRSDK.getInstance().getUToken()
										.setExtension(null);
								GRSDK.getInstance().getUToken()
										.setSdkUserID(null);
								GRSDK.getInstance().getUToken()
										.setSdkUsername(null);
								GRSDK.getInstance().getUToken().setSuc(false);
								GRSDK.getInstance().getUToken().setToken(null);
								GRSDK.getInstance().getUToken().setUserID(0);
								GRSDK.getInstance().getUToken()
										.setUsername(null);
							}
							mSDKCallBack.onExit();
						}
					});
			exit.show();
		}

	}

	/**
	 * Third-party logins log out through the plugin. The built-in path asks GrAPI to log out and,
	 * in its callback on the UI thread, removes the float view; all remaining cleanup, including
	 * stored preferences, the Facebook login session, gSessionObj and the -81 result to GRSDK,
	 * sits inside the token check, so it only runs when a token exists.
	 */
	public void sdkLogout(final Activity activity) {
		Log.i("solsavio", "logout");
		if (mLoginPlatformFlag.equals(THIRDPLATFORM)) {
			SolsavioUser.getInstance().logout();
		} else {
			GrAPI.getInstance().grLogout(activity,
					new SolsaVioCallBackListener.OnCallbackListener() {

						@Override
						public void callback(int code) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									GrFloatView.getInstance()
											.onDestroyFloatView();
									if (GRSDK.getInstance().getUToken() != null) {
										GRSDK.getInstance().getUToken()
												.setExtension(null);
										GRSDK.getInstance().getUToken()
												.setSdkUserID(null);
										GRSDK.getInstance().getUToken()
												.setSdkUsername(null);
										GRSDK.getInstance().getUToken()
												.setSuc(false);
										GRSDK.getInstance().getUToken()
												.setToken(null);
										GRSDK.getInstance().getUToken()
												.setUserID(0);
										GRSDK.getInstance().getUToken()
												.setUsername(null);
										Log.i("solsavio", "logout game inner");
										ImageUtils
												.setSharePreferences(
														activity,
														"GR_COM_PLATFORM_SUCCESS",
														false);
										ImageUtils.setSharePreferences(activity,
												"solsavio_login", false);
										ImageUtils.setSharePreferences(activity,
												"solsavio_uid", 0);
										ImageUtils.setSharePreferences(activity,
												"solsavio_roleid", "");
										ImageUtils.setSharePreferences(activity,
												"solsavio_role", "");
										ImageUtils.setSharePreferences(activity,
												"solsavio_servername", "");
										ImageUtils.setSharePreferences(activity,
												"solsavio_kfaddress_email",
												"");
										LoginManager.getInstance().logOut();

										GrBaseInfo.gSessionObj = null;
										GrAPI.CTRL_TYPE = -1;
										GRSDK.getInstance().onResult(
												-81, "logout success");
									}
								}
							});

						}
					});
		}
	}

	/**
	 * Built-in logins return false, so only a third-party flag consults
	 * SolsavioUser.isSupport("exit").
	 */
	private boolean isSupportExit() {
		if (mLoginPlatformFlag.equals(THIRDPLATFORM)) {
			return SolsavioUser.getInstance().isSupport("exit");
		} else {
			return false;
		}
	}

	/**
	 * Returns the callback stored by initSDK, or null before initSDK has run.
	 */
	public GrSDKCallBack getCallBackListener() {
		if (mSDKCallBack != null) {
			return mSDKCallBack;
		} else {
			return null;
		}
	}

	/**
	 * These lifecycle hooks forward their arguments unchanged to GRSDK; the host activity calls
	 * each from its matching callback.
	 */
	public void onCreate(Bundle savedInstanceState) {
		GRSDK.getInstance().onCreate(savedInstanceState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		GRSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onStart() {
		GRSDK.getInstance().onStart();
	}

	public void onPause() {
		GRSDK.getInstance().onPause();
	}

	public void onResume() {
		GRSDK.getInstance().onResume();
	}

	public void onNewIntent(Intent intent) {
		GRSDK.getInstance().onNewIntent(intent);
	}

	public void onStop() {
		GRSDK.getInstance().onStop();
	}

	public void onDestroy() {
		GRSDK.getInstance().onDestroy();
	}

	public void onRestart() {
		GRSDK.getInstance().onRestart();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		GRSDK.getInstance().onConfigurationChanged(newConfig);
	}

	public void onSaveInstanceState(Bundle outState) {
		GRSDK.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onGrRequestFinished(String tag, Object result) {
		if (tag.equals("login")) {
			String loginType = (String) result;
			if (loginType != null) {
				if (!loginType.equals(FAILPLATFORM)) {
					isGetLoginType = true;
					Log.i("solsavio", "isGetLoginType : " + isGetLoginType);
					if (loginType.equals(GRPLATFORM)) {
						// 激活应用
						SolsavioManage.getInstance().activateGame(mActivity);

						mLoginPlatformFlag = GRPLATFORM;
						GRSDK.getInstance().onResult(1,
								"init success");
						GRSDK.getInstance()
								.onResult(34, "not init userPlugin");
					} else {
						SolsavioManage.getInstance().activateGame(mActivity);

						mLoginPlatformFlag = THIRDPLATFORM;
						GRSDK.getInstance().init(mActivity);
					}
					// Replays a login requested before the type was known; sdkLogin runs while
					// isLoginAfter is still true and the flag is cleared afterwards.
					if (isLoginAfter) {
						sdkLogin(mActivity);
						isLoginAfter = false;
					}
				} else {
					isGetLoginType = false;
				}
			} else {
				ToastUtils.toastShow(mActivity, R.string.gr_network_error);
			}
		} else if (tag.equals("order")) {
			String reply = (String) result;
			hideProgressDialog(mActivity);
			GrAPI.GETORDER_STATU = 4;
			// Only replies beginning with "{" are parsed; an unparseable reply returns quietly
			// with the dialog already closed.
			if (reply != null && reply.startsWith("{")) {
				JSONObject replyJson = null;
				try {
					replyJson = new JSONObject(reply);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (replyJson == null) {
					return;
				}
				String ret = replyJson.optString("ret");
				// pkey is read whatever ret says, and optString yields an empty string when the
				// key is missing, so the purchase init receives "" in that case.
				pkey = replyJson.optString("pkey");
				try {
					// Ret "1" copies the order data into params and stores the order ID before
					// starting the purchase on the UI thread; ret "0" toasts the server message;
					// any other ret does nothing. A missing or malformed data object throws
					// JSONException, which the catch below prints.
					if (ret.equals("1")) {
						String data = replyJson.optString("data");
						JSONObject dataJson = new JSONObject(data);
						orderid = dataJson.optString("orderID");
						paid_amount = dataJson.optString("paid_amount");
						discount = dataJson.optString("discount");
						ext = dataJson.optString("ext");
						params.setOrderID(orderid);
						params.setExtension(ext);
						params.setDiscount(discount);
						params.setPaid_amount(paid_amount);
						params.setIs_first(dataJson.optInt("is_first"));
						ImageUtils
								.setSharePreferences(
										mActivity,
										"solsavio_orderid",orderid);
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								GrAPI.PAY_STUTE = 5;
								GooglePayV3.getInstance().init(mActivity,
										params.getProductId(),
										params.getOrderID(), pkey + "");
							}
						});
					} else if (ret.equals("0")) {
						ToastUtils.toastShow(mActivity,
								replyJson.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
