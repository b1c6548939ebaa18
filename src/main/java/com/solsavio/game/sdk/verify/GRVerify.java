/*
 * Exchanges channel login data for a server-issued token and reports the result on the main
 * thread. auth builds a parameter map plus an MD5 signature over the app ID, channel ID, extension
 * and an app key read from metadata, then sends an HTTP GET to the SDK domain's /user/getToken/
 * path. It waits for the reply, and parseAuthResult turns it into a GRToken. That token is handed
 * to GrRequestSend together with a main-looper handler, so the caller's callback runs on the UI
 * thread.
 */
package com.solsavio.game.sdk.verify;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.utils.GREncryptUtils;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.utilss.GrRequestSend;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GRVerify
{
	/**
	 * Created lazily on first use and bound to the main looper, so anything posted through it runs
	 * on the UI thread whichever thread auth was called from.
	 */
	private static Handler mMainLoopHandler;

	public static Handler getMainLoopHandler() {
		if (mMainLoopHandler == null)
			mMainLoopHandler = new Handler(Looper.getMainLooper());
		return mMainLoopHandler;
	}
	
	/**
	 * Reports through GrRequestSend with the parsed token, or with an empty GRToken if any step
	 * inside the try throws.
	 */
	public static void auth(final Activity context, final String extension, final String requestId, final GrRequestCallback callback)
	{
        try
		{	
        	/**
        	 * 给后台传递的参数:
        	 * 1.appID: 游戏ID
        	 * 2.channelID: 平台ID
        	 * 3.extension: 登陆成功返回渠道数据
        	 * 4.sdkVersionCode: SDK版本号
        	 * 5.sign: 验证合法性编码
        	 */
        	Map<String, String> params = new HashMap<String, String>();
        	params.put("appID", GRHttpUtils.getIntFromMateData(context, "SOLSAVIO_GAME_ID")+"");
            params.put("channelID", ImageUtils.getIntKeyForValue(context, "solsavio_login_platformType")+"");
        	params.put("extension", extension);
        	params.put("sdkVersionCode", GRSDK.getInstance().getSDKVersionCode());
        	
        	//sign加密加麻参数顺序
        	StringBuilder sb = new StringBuilder();
        	// The signed string joins key=value pairs with no separators in the fixed order appID,
        	// channelID, extension, then appends the app key; sdkVersionCode is sent but not
        	// signed. E.g. appID 12, channelID 3, extension x and key K give
        	// "appID=12channelID=3extension=xK", whose lower-case MD5 hex becomes sign.
        	sb.append("appID="+GRHttpUtils.getIntFromMateData(context,"SOLSAVIO_GAME_ID")+"");
        	sb.append("channelID="+ImageUtils.getIntKeyForValue(context,"solsavio_login_platformType")+"");
        	sb.append("extension="+extension);
        	sb.append(GRHttpUtils.getStringFromMateData(context, "SOLSAVIO_APP_KEY"));
        	String signCode = GREncryptUtils.md5(sb.toString()).toLowerCase();
        	params.put("sign", signCode);
        	
        	String result = GRHttpUtils.httpGet(GRSDK.getInstance().getDomain()+"/user/getToken/", params);
			GrRequestSend.doGrRequestFinished(requestId, parseAuthResult(result), callback, getMainLoopHandler());
		}
		catch(Exception ex)
		{
                ex.printStackTrace();
                GrRequestSend.doGrRequestFinished(requestId, new GRToken(), callback, getMainLoopHandler());
		} 
	}

	private static GRToken parseAuthResult(String result)
	{
        // TextUtils.isEmpty already treats null as empty, so a null or empty reply yields a
        // default GRToken.
        if (result == null || TextUtils.isEmpty(result))
        {
                return new GRToken();
        }
        
        //获取登陆后用户信息
        try
		{
                JSONObject jRoot = new JSONObject(result);
                int ret = jRoot.getInt("ret");
                switch (ret)
                {
	                // ret 1 is success; if any of the eight data fields is missing, getInt or
	                // getString throws JSONException and the method falls through to the default
	                // token.
	                case 1:
	    				JSONObject data = jRoot.getJSONObject("data");
	                	return new GRToken(data.getInt("userID"),
	                			data.getString("sdkUserID"),
	                			data.getString("username"),
	                			data.getString("sdkUserName"),
	                			data.getString("token"),
	                			data.getString("extension"),
	                			data.getString("channelID"),
	                			data.getInt("is_new")
	                			);
	                // Any other ret is a failure: only the server's msg is kept in the token, and
	                // a missing msg also ends in the default token.
	                default:
	                	String msg = jRoot.getString("msg");
	                	Log.d("solsavio","auth failed. the state is "+ret);
	                	return new GRToken(msg);
                }
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

        //默认返回
        return new GRToken();
	}
}
