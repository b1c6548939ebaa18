/*
 * Runs a LINE login for the game SDK and passes the result on to GRSDK. initLine stores the
 * activity and reads the channel id from manifest metadata. loginLine starts the LINE login screen
 * and records LINE as the account type. The host activity must then forward its result to
 * onActivityResult. On success, the LINE user id and access token are packed into JSON for
 * GRSDK.onLoginResult, and a wait dialog stays up until the token callback set in loginLine hides
 * it. On cancel or failure, the stored account type falls back to the SDK's own login. All state
 * lives in one lazily created instance, so initLine must run before loginLine.
 */
package com.solsavio.mobile.haiwai;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.solsavio.game.sdk.GRAddNewCallBack;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.Util;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import org.json.JSONObject;

public class LineControl {
    /**
     * Created on the first getInstance call; every field below belongs to this single shared
     * instance.
     */
    private static LineControl mInstance;
	private Activity mActivity;
	private static String LINE_CHANNEL_ID;
	/**
	 * Request code given to startActivityForResult and matched in onActivityResult; outside
	 * callers read it through getREQ_LOGIN.
	 */
	private final int REQ_LOGIN = 1;
	/**
	 * Non-null only while the wait dialog is on screen; show and hide check it so that only one
	 * dialog exists at a time.
	 */
	private GrProgressDialog progressDialog = null;

	public static LineControl getInstance() {
		if (mInstance == null) {
			mInstance = new LineControl();
		}
		return mInstance;
	}
	
	public void initLine(Activity act){
		mActivity = act;
		LINE_CHANNEL_ID = Util.getStringFromMateData(mActivity, "SOLSAVIO_LINE_CHANNEL_ID") + "";
	}
	public void loginLine(){
		// Registered before the login starts, so the dialog shown on success is dismissed once
		// GRSDK reports the token.
		GRSDK.getInstance().setTokenCallBack(new GRAddNewCallBack.GetTokenData() {
			@Override
			public void onGetTokenData() {
				Log.i("solsavio", "line gettoken success");
				hideProgressDialog(mActivity);
			}
		});
        // Without the LINE app installed, the SDK intent that skips LINE app authentication is
        // used; otherwise the app-based flow is used.
        if (!CommonFunctionUtils.isAppInstalled(mActivity, "jp.naver.line.android")) {
        	Intent loginIntent = LineLoginApi.getLoginIntentWithoutLineAppAuth(mActivity, LINE_CHANNEL_ID);
            mActivity.startActivityForResult(loginIntent, LineControl.getInstance().getREQ_LOGIN());
        } else {
        	Intent loginIntent = LineLoginApi.getLoginIntent(mActivity, LINE_CHANNEL_ID);
            mActivity.startActivityForResult(loginIntent, LineControl.getInstance().getREQ_LOGIN());
        }
		// The account type is set before any result arrives; onActivityResult reverts it on cancel
		// or failure.
		GrAPI.CTRL_TYPE = GrAPI.CTRL_LOGIN_LINE;
		ImageUtils.setSharePreferences(mActivity, "solsavio_account_type", GrAPI.CTRL_TYPE + "");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_LOGIN) {//LOGIN
			// Any exception here, such as a null intent or missing result parts, is only printed:
			// the login neither completes nor reverts the account type.
			try {
				LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
				Log.e("solsavio", "msg=" +result.getErrorData().getMessage());
				switch (result.getResponseCode()) {
				case SUCCESS:
					// Login successful
					Log.d("solsavio", "loginSuccess");
					// Shown before onLoginResult and closed by the token callback from loginLine,
					// not here.
					showProgressDialog(mActivity, mActivity.getString(R.string.gr_enter_game_wait));
					String userId = result.getLineProfile().getUserId();
					String sessionId = result.getLineCredential().getAccessToken().getAccessToken();
					
					String loginParams = getLineLoginParam(userId, sessionId,Util.getDeviceParams(mActivity), CommonFunctionUtils.getAgentId(mActivity),
							CommonFunctionUtils.getSiteId(mActivity), GRHttpUtils.getIntFromMateData(mActivity, "SOLSAVIO_CHANNELID")+"");
					GRSDK.getInstance().onLoginResult(loginParams, mActivity);
					break;

				case CANCEL:
					// Login canceled by user
					Log.e("solsavio", "LINE Login Canceled by user!!");
					Log.e("solsavio", "msg=" +result.getErrorData().getMessage());
					// Resets the saved account type so that a cancelled LINE attempt is not
					// remembered as a LINE account.
					GrAPI.CTRL_TYPE = GrAPI.CTRL_LOGIN_SOLSAVIO;
					ImageUtils.setSharePreferences(mActivity, "solsavio_account_type", GrAPI.CTRL_TYPE + "");
					break;

				default:
					// Login failed due to other error
					Log.e("solsavio", "Login FAILED!" + result.getErrorData().toString());
					GrAPI.CTRL_TYPE = GrAPI.CTRL_LOGIN_SOLSAVIO;
					ImageUtils.setSharePreferences(mActivity, "solsavio_account_type", GrAPI.CTRL_TYPE + "");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The LINE user id goes into openid2 with openid left empty, and the token becomes sessionid.
	 * For example, user "U1" with token "t" gives
	 * {"reg_type":"3","openid":"","openid2":"U1","sessionid":"t",...}.
	 */
	private String getLineLoginParam(String openid2, String sessionid, String uuid, String agentid, String siteid,String channelid) {
		JSONObject json = new JSONObject();
		try {
			json.put("reg_type", "3");
			json.put("openid", "");
			json.put("openid2", openid2);
			json.put("sessionid", sessionid);
			json.put("uuid", uuid);
			json.put("agent_id", agentid);
			json.put("site_id", siteid);
			json.put("platflag", channelid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Returns early if a dialog is already showing. The dialog cannot be cancelled by the user, so
	 * only hideProgressDialog closes it.
	 */
	private void showProgressDialog(Activity activity, String message) {
		if (progressDialog != null) {
			return;
		}
		progressDialog = new GrProgressDialog(activity,android.R.style.Theme_Dialog, message);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		progressDialog.show();
	}

	private void hideProgressDialog(Activity activity) {
		if (progressDialog == null) {
			return;
		}
		progressDialog.dismiss();
		// Clearing the field lets the next showProgressDialog build a new dialog.
		progressDialog = null;
	}

	public int getREQ_LOGIN() {
		return REQ_LOGIN;
	}
	

}
