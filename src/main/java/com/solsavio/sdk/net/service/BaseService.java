/*
 * Shared base for the SDK's request services: it fixes the endpoint addresses, the template that
 * signatures are built from, and the helpers each request needs. Subclasses build a form body,
 * send it through the inherited HTTP call, pass the result to transformsException, then parse the
 * body. User-typed values go through urlEncode, and the device id goes through encryptUDID, which
 * reads its key and id from the shared ApplicationContext.
 */
package com.solsavio.sdk.net.service;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.sdk.net.HttpUtility;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.exception.NetworkException;
import com.solsavio.sdk.net.exception.TimeoutException;
import com.solsavio.sdk.net.utilss.Base64;
import com.solsavio.sdk.net.utilss.RuntimeContext;
import com.solsavio.sdk.net.utilss.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import javax.crypto.Cipher;

public class BaseService extends HttpUtility{

	/**
	 * Subclasses fill %s with the app id via String.format, append the millisecond timestamp and
	 * MD5 the whole string to get the sign parameter.
	 */
	public static final String KEY = "SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX";
	/**
	 * Every address is joined once, when this class is initialised, so a domain set on GRSDK later
	 * is not seen; DATAS_URL and BASE_URL name the same path.
	 */
	protected static final String DATAS_URL = GRSDK.getInstance().getDomain()+ "/user/sdk_passport.php";
	protected static final String BASE_URL = GRSDK.getInstance().getDomain()+ "/user/sdk_passport.php";
	protected static final String UPDATE_URL = GRSDK.getInstance().getDomain()+ "/user/version_update.php";
	protected static final String BASE_PAY_URL = GRSDK.getInstance().getDomain() + "/pay/sdk/index.php";
	public static final String BASE_PAY_CALLBACK_URL = GRSDK.getInstance().getDomain() + "/api/get_order_state.php";
	protected static final String BASE_DATAUP_URL = GRSDK.getInstance().getDomainMsdk() + "/getUserInfo.php";
	protected static final String BASE_PLATFORMSTATE = GRSDK.getInstance().getDomain() + "/user/state.php";
	protected static final String PAY_WFT_WAY = GRSDK.getInstance().getDomain() + "/user/p_change.php";
	protected static final String GETORDER_URL = GRSDK.getInstance().getDomain() + "/pay/sdk/getOrderID.php";	//获取游戏订单号
	protected static final String KF_ADDRESS_URL = GRSDK.getInstance().getDomain() + "/api/kf.php";//获取客服信息接口
	
	/**
	 * Returns quietly only on HTTP 200; 408 becomes TimeoutException and any other status a
	 * NetworkException carrying the status and body.
	 */
	protected void transformsException(HttpCallResult result) throws Exception{
		if(result.state != HttpURLConnection.HTTP_OK){
			if(result.state == HttpURLConnection.HTTP_CLIENT_TIMEOUT){
				throw new TimeoutException();
			}else {
				throw new NetworkException("服务器异常:"+result.state+"|result:"+result.result);
			}
		}
	}
	
	/**
	 * A value the player typed, URL-encoded so that '&', '=' or '+' in it stay in this field; null
	 * is sent as "null".
	 */
	protected static String urlEncode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "utf-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Needs a private key and a non-blank UDID in the shared context, else it throws
	 * IllegalArgumentException before any cipher work. The UDID bytes are RSA-encrypted with
	 * PKCS#1 padding and returned as Base64 text.
	 */
	protected String encryptUDID() throws Exception
    {
        if(ApplicationContext.shareContext().privateKey == null)
        {
            throw new IllegalArgumentException("私钥不能为空");
        }
        if(StringHelper.isBlank(ApplicationContext.shareContext().UDID))
        {
            throw new IllegalArgumentException("UDID不能为空");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, ApplicationContext.shareContext().privateKey);
        byte encryptedBytes[] = cipher.doFinal(ApplicationContext.shareContext().UDID.getBytes());
        RuntimeContext.writeDebugMsg("SolsavioSDK", new String(encryptedBytes));
        String result = Base64.encode(encryptedBytes);
        RuntimeContext.writeDebugMsg("SolsavioSDK", (new StringBuilder()).append("encrypted:").append(result).toString());
        return result;
    }
}
