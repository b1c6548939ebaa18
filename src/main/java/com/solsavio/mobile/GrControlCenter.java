/*
 * Acts as the process-wide entry point for account actions: it validates and stores app settings,
 * shows the account-check dialog, fetches signing keys and account history off the UI thread, and
 * turns request results into messages for the registered login listener. Results return through
 * onGrRequestFinished, keyed "login" for the history list and "int" for integer codes, and through
 * mHandler for a replayed saved login. Configuration, session data and listeners sit in static
 * fields of GrBaseInfo and SolsaVioCallBackListener. mContext, mDialog and isContinue are kept on
 * the singleton, so login must run before anything that reads mContext.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.StringHelper;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.CoinInfo;
import com.solsavio.sdk.net.model.LoginInfo;
import com.solsavio.sdk.net.service.LoginService;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.sdk.net.utilss.GrRequestSend;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;
import java.util.List;

public class GrControlCenter implements GrRequestCallback{

	private static final String TAG = "GrControlCenter";
	/**
	 * Created lazily by getInstance on first use and never replaced afterwards.
	 */
	private static GrControlCenter instance;
	/**
	 * At most one progress or login dialog is tracked; setmDialog and login cancel the old one
	 * before storing a new one.
	 */
	private Dialog mDialog;

	private Context mContext;
	private TelephonyManager mTeleManager = null;
	/**
	 * Starts true and is only set false by cancelDialog, or changed through setContinue.
	 */
	private boolean isContinue = true;
	
	private GrControlCenter() {
	}

	public boolean isContinue() {
		return isContinue;
	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	/**
	 * Cancels whatever dialog is held before taking the new one, so the old dialog cannot stay on
	 * screen untracked.
	 */
	public void setmDialog(Dialog dialog) {
        CommonFunctionUtils.cancelDialog(mDialog);

	    mDialog = dialog;
	}

	/**
	 * Besides closing the dialog, this clears isContinue, which stays false until
	 * setContinue(true) is called.
	 */
	public void cancelDialog() {
        CommonFunctionUtils.cancelDialog(mDialog);

		isContinue = false;
	}

    public static GrControlCenter getInstance() {
		if (GrControlCenter.instance == null) {
			GrControlCenter.instance = new GrControlCenter();
		}
		return GrControlCenter.instance;
	}

    /**
	 *  是否在换号注销或挂起时重启游戏
	 * @return
	 */
    public boolean isRestartSwitchAccount() {
        return GrBaseInfo.gIsRestartWhenSwitchAccount;
    }

    /**
	 * 设置在换号注销或挂起时是否重启游戏
	 *
	 * @param isRestart
	 */
	public void setRestartSwitchAccount(boolean isRestart) {
		GrBaseInfo.gIsRestartWhenSwitchAccount = isRestart;
	}


	/**
	 * The context is not read; the result depends only on the SDK token, and a token whose user ID
	 * is 0 counts as logged out.
	 */
	public boolean isLogin(Context context) {
        if (GRSDK.getInstance().getUToken() != null && GRSDK.getInstance().getUToken().getUserID() != 0) {
			return true;
		}
		return false;
	}

	public String getAccount(Context ctx) {
		return ImageUtils.getStringKeyForValue(ctx, "solsavio_account");
	}

	public String getGameRoleName(Context ctx) {
		return ImageUtils.getStringKeyForValue(ctx, "solsavio_role");
	}

	public void setOnExitPlatform(SolsaVioCallBackListener.OnExitPlatformListener listener) {
		if (listener != null) {
			SolsaVioCallBackListener.mExitPlatformListener = listener;
		}
	}

	/**
	 * Any one of appInfo, its context, app ID or app key being null returns the parameter-error
	 * code and leaves GrBaseInfo unchanged, while a null channel ID is accepted and stored.
	 */
	public int inital(final GrAppInfo appInfo) {
		if (appInfo == null || appInfo.getCtx() == null
				|| appInfo.getAppId() == null || appInfo.getAppKey() == null) {
            return GRReturnCode.GR_COM_PLATFORM_ERROR_PARAM;
		} else {
			GrBaseInfo.gAppId = appInfo.getAppId();
			GrBaseInfo.gAppKey = appInfo.getAppKey();
			GrBaseInfo.gContext = appInfo.getCtx();
			GrBaseInfo.gChannelId = appInfo.getChannelId();
            // A fresh init discards any previous session, so getSessionId and getUserID return
            // null until a new login sets it.
            GrBaseInfo.gSessionObj = null;

            // The pool task can still be pending when inital returns, so R may not be initialised
            // at that moment.
            SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    GrPlatformApplication.getApp();
                    R.init(appInfo.getCtx());
                }
            });

            if (ImageUtils.getStringKeyForBoolValue(appInfo.getCtx(), "solsavio_is_upload")) {
                GrLoginControl.getInstance().uploadInfo(appInfo.getCtx());
            }

            return GRReturnCode.GR_COM_PLATFORM_SUCCESS;
		}
	}

    /**
	 * 设置横竖屏
	 *
	 * @param screenOrientation
	 *            1为横屏；0为竖屏；其他值跟随传感器
	 */
	public void setScreenOrientation(int screenOrientation) {
		// Any value other than the two GrAPI constants falls to the default, for example passing 5
		// selects sensor-driven orientation.
		switch (screenOrientation) {
            case GrAPI.SCREEN_ORIENTATION_LANDSCAPE:
				GrBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
            case GrAPI.SCREEN_ORIENTATION_PORTRAIT:
				GrBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
            default:
                GrBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
		}
	}

	/**
	 * 登陆界面
	 *
	 * @param context
	 *            上下文
	 */
	public void login(final Context context, boolean isRestart, String packageName) {
        ((Activity)context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The body runs on the UI thread, so the context must be an Activity or the cast
                // above throws ClassCastException.
                GrFloatView.getInstance().onDestroyFloatView();
                mTeleManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Stored for onGrRequestFinished, registerSuccess and the saved-login replay,
                // which all read mContext and not a context argument.
                mContext = context;
                CommonFunctionUtils.cancelDialog(mDialog);

                SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 获取私钥后拉取历史账号
                        try {
                            if (mSystemService == null)
                                mSystemService = new SystemService();

                            // The private key must be set on ApplicationContext before the history
                            // request is signed. On any exception the progress dialog closes and
                            // the login listener gets -3, as for a login request that fails.
                            ApplicationContext.shareContext().constructPrivateKey(mSystemService.getPrivateKey(GrBaseInfo.gAppId));
                            ApplicationContext.shareContext().UDID = Util.getDeviceParams(context);

                            HashMap<String, String> aReqParamsMap = new HashMap<String, String>();
                            aReqParamsMap.put("server_id", "1");
                            aReqParamsMap.put("appid", GrBaseInfo.gAppId);
                            aReqParamsMap.put("agent_id", CommonFunctionUtils.getAgentId(mContext));
                            aReqParamsMap.put("placeid", CommonFunctionUtils.getSiteId(mContext));

                            int platformType = ImageUtils.getIntKeyForValue(context, "solsavio_login_platformType");

                            // The reply goes to onGrRequestFinished with tag "login"; platformType
                            // is sent as its decimal string.
                            mLoginService.getHistoryAccount(GrBaseInfo.gAppId, aReqParamsMap, platformType + "", "login", GrControlCenter.this);

                        } catch (Exception e) {
                            e.printStackTrace();
                            GrRequestSend.doGrRequestFinished("int", GRReturnCode.GR_COM_PLATFORM_ERROR_NETWORK_FAIL, GrControlCenter.this, LoginService.getMainLoopHandler());
                        }
                    }
                });

                // The dialog is created after the history request is queued, and the "login" or
                // "int" branch of onGrRequestFinished closes it.
                mDialog = new CustProgressDialog(context, R.style.gr_LoginDialog,
                        context.getString(R.string.gr_is_check_account));

                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                mDialog.show();
                getCoinRate(context);
            }
        });
    }

    /**
     * Makes up to three attempts on a new thread and stops at the first CoinInfo with ret 1, which
     * is saved to shared preferences. An exception counts as a failed attempt, but a null CoinInfo
     * ends the loop at once. For example: throw, then ret 0, then ret 1 stores the third result,
     * and three failures store nothing.
     */
    public void getCoinRate(final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
                synchronized (this) {
                    int count = 0;
                    boolean result = false;
				do {
					count++;
                        try {
                            CoinInfo info = SystemService.getInstance().getGameCoinInfo(GrBaseInfo.gAppId);
                            if (info == null) return;
                            if (info.getRet() == 1) {
                                result = true;
                                Log.d("GrControlCenter", "CoinInfo:" + info);
                                ImageUtils.setCoinInfoToSharePreferences(context, info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while(count < 3 && !result);
				}
			}
		}).start();
	}
	
	/**
	 * 注销界面
	 * 
	 * @param context
	 *            listener 上下文
	 */
	public void logout(Context context, SolsaVioCallBackListener.OnCallbackListener listener) {
		// A null listener keeps the previously registered logout listener rather than clearing it.
		if (listener != null) {
			SolsaVioCallBackListener.mLogoutListener = listener;
		}

		GrLoginControl.getInstance().startLogoutThread(context);
	}
	
	/**
	 * 修改密码
	 * 
	 * @param context
	 *            oldPassword newPassword listener 上下文
	 */
	public void changePassword(Context context, String uName, String oldPassword,
               String newPassword, SolsaVioCallBackListener.OnCallbackListener listener) {
		if (listener != null) {
			SolsaVioCallBackListener.mChangePasswordListener = listener;
		}

        GrLoginControl.getInstance().startChangePasswordThread(context, uName, oldPassword, newPassword);
	}

	/**
	 * 自动登陆
	 *
	 * @param context
	 *            uName password 上下文、账号、密码
	 */
	public void autoLogin(final Context context, final String uName, final String password, final boolean isInput) {
		// No dialog is created here; only the one already held is reshown, and its dismiss
		// listener is replaced with one that only logs.
		if (mDialog != null) {
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
                    Log.i(TAG, "autoLogin: autoLogin dialog onDismiss listener");
				}
			});
			mDialog.show();
		}

		// startAutoLogin gets tag "int" and this object, so its integer result is delivered to the
		// "int" branch of onGrRequestFinished.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                    GrLoginControl.getInstance().startAutoLogin(context, uName, password, isInput, "int", GrControlCenter.this);
            }
        });
	}
	
	/**
	 * 获取sessionid
	 * 
	 * @param context
	 *            上下文
	 * @return sessionid 登陆成功的sessionid 登陆不成功返回null
	 */
	public String getSessionId(Context context) {
		// Returns a session ID only when the SDK token shows a logged-in user and a session object
		// exists; either missing gives null.
		if (isLogin(context)) {
            if (GrBaseInfo.gSessionObj != null) {
				return GrBaseInfo.gSessionObj.getSessionid();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 获取用户UID
	 * 
	 * @return 登陆成功的UID 登陆不成功返回null
	 */
	public String getUserID() {
        // Unlike getSessionId, this does not check isLogin, so a session object that is still set
        // returns its UID.
        if (GrBaseInfo.gSessionObj != null) {
            return GrBaseInfo.gSessionObj.getUid();
		} else {
			return null;
		}
	}
	
	/**
	 * 获取版本号
	 * 
	 * @return version 版本号
	 */
	public String getVersion() {
		return "1.0";
	}

	
	/**
	 * 游戏推广入口
	 * 
	 * @param context
	 *            上下文
	 * @return 固定返回 -1
	 */
	public int enterAppPromotion(Context context) {
		return -1;
	}
	
	/** 设置注册回调 */
	public void setRegisterListener(SolsaVioCallBackListener.OnCallbackListener listener) {
		if (listener != null) {
			SolsaVioCallBackListener.mRegisterListener = listener;
        }
    }

    /**
     * Uses the mContext saved by the last login call, not the context argument, to start the
     * auto-login.
     */
    public void registerSuccess(final Context context, final String uName, final String password, final boolean isInput) {
		autoLogin(mContext, uName, password, isInput);
    }

    @Override
    public void onGrRequestFinished(String tag, Object response) {
        // "login" carries the history account list from getHistoryAccount; "int" carries an
        // Integer result from startAutoLogin, or -3 when the account check fails. Other keys are
        // ignored.
        if (tag.equals("login")) {
            // The dialogs below are built through this main-looper Handler, so they are created on
            // the UI thread whatever thread delivers the callback.
            final Handler handler = new Handler(Looper.getMainLooper());
            final List<LoginInfo> list = (List<LoginInfo>) response;

            LoginInfo lastLoginInfo = GrLoginControl.getLastLoginInfo(mContext, list);

            // With auto-login enabled, the stored account and password (its md5) are replayed and
            // the result comes back through mHandler.
            if (ImageUtils.getStringKeyForBoolValue(mContext, "solsavio_login")) {
                GrLoginControl.setmHandler(mHandler);
                GrLoginControl.getInstance().startLoginThread(mContext,
                        ImageUtils.getStringKeyForValue(mContext, "solsavio_account"),
                        ImageUtils.getStringKeyForValue(mContext, "solsavio_password"), false);
            } else {
                CommonFunctionUtils.cancelDialog(mDialog);

                // A null last-login entry or one with a blank account value opens the login dialog
                // with no history list; otherwise the full list is offered.
                if (lastLoginInfo == null || (StringHelper.isBlank(lastLoginInfo.getU()))) {
                    Log.i("list is 0");
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            GrLoginControl.createLoginDialog((Activity)mContext, null, true).show();
                        }
                    });
                } else { // 加载数据
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            GrLoginControl.createLoginDialog((Activity)mContext, list, false).show();
                        }
                    });
                }
            }
        } else if (tag.equals("int")) {
            CommonFunctionUtils.cancelDialog(mDialog);

            // The response must be an Integer, since it is unboxed here and forwarded as the
            // message what to the login process listener.
            int result = (int)response;
            if (SolsaVioCallBackListener.mOnLoginProcessListener != null) {
                SolsaVioCallBackListener.mOnLoginProcessListener.sendEmptyMessage(result);
            } else {
                Log.d("GrControlCenter", "SolsaVioCallBackListener.mOnLoginProcessListener = null");
            }
        }
    }

    /**
     * Built with the instance; login rebuilds it only if it has become null.
     */
    private SystemService mSystemService = new SystemService();
    private LoginService mLoginService = new LoginService();

    /**
     * Handles the result of the saved-login replay started in onGrRequestFinished: what -95 closes
     * the dialog and reports 0, and any other what reports 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int res;
            // -95 时关闭对话框并回调 0，其余消息回调 1
            if (msg.what == -95) {
                res = 0;
                CommonFunctionUtils.cancelDialog(mDialog);
            } else {
                res = 1;
            }
            // Detaching the handler from GrLoginControl means later login messages no longer reach
            // this handler.
            GrLoginControl.setmHandler(null);
            if (SolsaVioCallBackListener.mOnLoginProcessListener != null)
                SolsaVioCallBackListener.mOnLoginProcessListener.sendEmptyMessage(res);
        }
    };
}
