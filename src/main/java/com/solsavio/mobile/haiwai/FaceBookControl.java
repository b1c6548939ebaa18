/*
 * Runs a Facebook login and turns its result into the SDK's own login request. initFaceBook must
 * run first: it initializes the Facebook SDK, logs out any cached session, registers login
 * callbacks and logs the app's signing-key hashes. loginFacebook marks the account type as
 * Facebook and starts a read-permission login; the host activity's result must then be passed to
 * setFacebookCallBack so the callbacks fire. On success, updateUI fetches token_for_business from
 * the Graph API, builds a JSON parameter string and hands it to GRSDK.onLoginResult. A wait dialog
 * stays up until the token callback or a JSON error hides it. Cancel and error both set the stored
 * account type back to CTRL_LOGIN_SOLSAVIO.
 */
package com.solsavio.mobile.haiwai;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.solsavio.game.sdk.GRAddNewCallBack;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.utilss.Base64;
import com.solsavio.statistics.util.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookControl {
    private CallbackManager callbackManager;
    /**
     * Single shared instance; the constructor is private, so getInstance is the only way to obtain
     * one.
     */
    private static FaceBookControl mInstance;
    private Activity mActivity;
    /**
     * Non-null only while the wait dialog is on screen, which keeps at most one dialog open.
     */
    private GrProgressDialog progressDialog = null;
    
    private FaceBookControl() {};
    
    public static FaceBookControl getInstance() {
    	if(mInstance == null) {
    		mInstance = new FaceBookControl();
    	}
    	return mInstance;
    }
    
    public void initFaceBook(Activity activity) {
    	mActivity = activity;
    	Log.i("solsavio", "init facebook");
    	FacebookSdk.sdkInitialize(activity);
		
		// Clears any Facebook session left from a previous run before the callbacks are
		// registered.
		LoginManager.getInstance().logOut();
		
    	// setFacebookCallBack dereferences this manager, so it throws if initFaceBook has not run.
    	callbackManager = CallbackManager.Factory.create();  
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                    	GrAPI.getInstance().setFaceBook(true);
                        Log.i("solsavio", "LoginResult, arg0 : " + loginResult);
                        updateUI();

                    }

                    @Override
                    public void onCancel() {
                    	Log.i("solsavio", "onCancel facebook login");

						// Enables cookie acceptance after a cancel; below Lollipop a
						// CookieSyncManager is created first, as older WebView cookie handling
						// requires.
						CookieManager cookieManager = CookieManager.getInstance();
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							CookieSyncManager.createInstance(activity);
						}
						cookieManager.setAcceptCookie(true);

                        // The account type is persisted as the decimal string of CTRL_TYPE under
                        // "solsavio_account_type", the same key loginFacebook writes.
                        GrAPI.CTRL_TYPE = GrAPI.CTRL_LOGIN_SOLSAVIO;
                        ImageUtils.setSharePreferences(mActivity, "solsavio_account_type", GrAPI.CTRL_TYPE + "");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    	Log.e("solsavio", "FacebookException , e : " + exception);
                    	Log.e("solsavio", "FacebookException , e getLocalizedMessage : " + exception.getLocalizedMessage());
                    	Log.e("solsavio", "FacebookException , e getMessage : " + exception.getMessage());
                    	Log.e("solsavio", "FacebookException , e getStackTrace : " + exception.getStackTrace().toString());
                    	GrAPI.CTRL_TYPE = GrAPI.CTRL_LOGIN_SOLSAVIO;
                        ImageUtils.setSharePreferences(mActivity, "solsavio_account_type", GrAPI.CTRL_TYPE + "");

                        //如果登录错误,断开连接
						if(exception instanceof FacebookAuthorizationException){
							if (AccessToken.getCurrentAccessToken() != null) {
								LoginManager.getInstance().logOut();
								Log.e("solsavio", "FacebookAuthorizationException LoginManager.getInstance().logOut()");
							}
						}
                    }
            }); 
        
        facebookSign(activity);
        GrAPI.INIT_FACEBOOK_STATUS = GrAPI.INIT_FACEBOOK_SUCCESS;
    }
    

    /**
     * Logs the Base64 SHA-1 digest of each signing certificate, which is the key-hash form
     * Facebook's app settings use. Lookup or digest failures are only logged.
     */
    private void facebookSign(final Activity context) {
    	try {
    		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
    				PackageManager.GET_SIGNATURES);
    		
    		for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
    			Log.i("solsavio", "facebook key = " +Base64.encode(md.digest()));
    		}
    	} catch (PackageManager.NameNotFoundException e) {
    		Log.i("solsavio", "facebook key NameNotFoundException");
    	} catch (NoSuchAlgorithmException e) {
    		Log.i("solsavio", "facebook key NoSuchAlgorithmException");
    	}
    }
    
    /**
     * Must be forwarded from the host activity's onActivityResult so the registered login
     * callbacks receive the result.
     */
    public void setFacebookCallBack(int requestCode, int resultCode, Intent data) {
    	callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void loginFacebook() {
		GrAPI.CTRL_TYPE = GrAPI.CTRL_LOGIN_FACEBOOK;
		ImageUtils.setSharePreferences(mActivity, "solsavio_account_type", GrAPI.CTRL_TYPE + "");
		// Registered before the login starts; when the SDK later obtains its token, this hides the
		// wait dialog opened by updateUI.
		GRSDK.getInstance().setTokenCallBack(new GRAddNewCallBack.GetTokenData() {
			@Override
			public void onGetTokenData() {
				Log.i("solsavio", "facebook gettoken success");
				hideProgressDialog(mActivity);
			}
		});
        // isLoggedIn is only logged; the login flow starts whether or not a valid token already
        // exists.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        Log.i("isLoggedIn = " + isLoggedIn);
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
    }
	/**
	 * Needs both a current token and a profile; if either is null, it only logs and no request or
	 * dialog is started.
	 */
	private void updateUI() {
		boolean hasAccessToken = AccessToken.getCurrentAccessToken() != null;
		Profile profile = Profile.getCurrentProfile();
		if (hasAccessToken && profile != null) {
			showProgressDialog(mActivity,mActivity.getString(R.string.gr_enter_game_wait));
			// The user id and token are read now, so the asynchronous callback uses the values
			// from this login.
			final String userid = profile.getId();
			final String token = AccessToken.getCurrentAccessToken().getToken();
			GraphRequest request = GraphRequest.newMeRequest(
					AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

						@Override
						public void onCompleted(final JSONObject object, GraphResponse response) {
							// Graph results arrive off the main thread; login handling is moved to
							// it. A missing token_for_business field closes the progress dialog.
							GRSDK.getInstance().runOnMainThread(new Runnable() {
								@Override
								public void run() {
									try {
										String tokenForBusiness = object.getString("token_for_business");
										String userdata = getFacebookLoginParam(tokenForBusiness, userid,token,
												Util.getDeviceParams(mActivity),CommonFunctionUtils.getAgentId(mActivity), 
												CommonFunctionUtils.getSiteId(mActivity),
												GRHttpUtils.getIntFromMateData(mActivity, "SOLSAVIO_CHANNELID") + "");
										GRSDK.getInstance().onLoginResult(userdata,
												mActivity);
									} catch (JSONException e) {
										e.printStackTrace();
										hideProgressDialog(mActivity);
									}
								}
							});
						}
					});
			// Asks the me-request for the token_for_business field only, which onCompleted reads.
			Bundle parameters = new Bundle();
			parameters.putString("fields", "token_for_business");
			request.setParameters(parameters);
			request.executeAsync();
		} else {
			android.util.Log.e("solsavio", "enableButtons || profile == null");
		}
	}
    
    /**
     * 获取登录参数
     * @param tokenForBusiness
     * @param userId
     * @param accessToken
     * @param uuid
     * @param agentId
     * @param siteId
     * @param channelId
     * @return
     */
    private String getFacebookLoginParam(String tokenForBusiness,String userId ,
    		String accessToken ,String uuid ,String agentId, String siteId, String channelId){
    	
    	JSONObject params = new JSONObject();
		try {
			params.put("reg_type", "2");
			params.put("token_for_business", tokenForBusiness);
			params.put("openid", "");
			params.put("openid2", userId);
			params.put("sessionid", accessToken);
			params.put("uuid", uuid);
			params.put("agent_id", agentId);
			params.put("site_id", siteId);
			params.put("platflag", channelId);
		}catch (Exception e) {
			e.printStackTrace();
		}
    	return params.toString();
    }

	/**
	 * Does nothing if a dialog is already showing. The dialog cannot be cancelled by the user, so
	 * only hideProgressDialog closes it.
	 */
	private void showProgressDialog(Activity activity, String message) {
		if (progressDialog != null) {
			return;
		}
		progressDialog = new GrProgressDialog(activity, android.R.style.Theme_Dialog, message);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		progressDialog.show();
	}

	/**
	 * Safe to call when no dialog is open; clearing the field lets the next show create a new
	 * dialog.
	 */
	private void hideProgressDialog(Activity activity) {
		if (progressDialog == null) {
			return;
		}
		progressDialog.dismiss();
		progressDialog = null;
	}
}
