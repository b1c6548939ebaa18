/*
 * Sends each account action of the login flow as a form-encoded POST to the passport endpoint:
 * login, registration, verification codes, binding, password recovery and change, logout, history
 * and user info. Every method follows the same order: take the current time in milliseconds, build
 * the sign from the key template and that time, join the fields into one body, post it as utf8,
 * check the HTTP status where it is checked, and map the JSON reply onto a model class. Each call
 * returns only once the reply is read. Only getHistoryAccount reports through a callback, handing
 * it a handler on the main looper that is kept in a static field.
 */
package com.solsavio.sdk.net.service;

import android.os.Handler;
import android.os.Looper;

import com.solsavio.mobile.log.Log;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.model.EncryptType;
import com.solsavio.sdk.net.model.HistoryLoginResult;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.model.RegisterModel;
import com.solsavio.sdk.net.utilss.GrRequestSend;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.sdk.net.utilss.StringHelper;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;

import java.util.HashMap;

/**
 * 
 * 后台请求接口
 */
public class LoginService extends BaseService{
	
	/**
	 * Static, so it is shared by every LoginService; each new instance replaces it with a fresh
	 * Handler on the main looper, and getMainLoopHandler creates one lazily if no instance has
	 * been built.
	 */
	private static Handler mMainLoopHandler;
    public LoginService() {
    	mMainLoopHandler = new Handler(Looper.getMainLooper());
	}
    
    public static Handler getMainLoopHandler(){
        if(mMainLoopHandler == null){
        	mMainLoopHandler = new Handler(Looper.getMainLooper());
        }
        return mMainLoopHandler;
    }
	
	/**
	 * The password type decides the type field: an already-MD5 password sends 2, and any other
	 * EncryptType sends 1. User name and password are URL-encoded, but appId, agentId, siteId and
	 * gameVersion go into the body as given, so they must hold no '&' or '='.
	 */
	public LoginReturn login(String userName, String pwd, EncryptType pwdType, String appId, String agentId, String siteId, String gameVersion) throws Exception{
		long timeStamp = System.currentTimeMillis();
		// The sign depends only on the app id and this timestamp, and the same timestamp is sent
		// as time, so both must come from this one variable.
		String sign = MD5.getMD5String(String.format(KEY, appId)+timeStamp);
		
		int type ;
		if(pwdType == EncryptType.md5){//已是md5加密后的密码
			type = 2;
		}else {
			type = 1;
		}
		
		String parameter = "sign="+sign+"&time="+timeStamp+"&do=login&uname="+urlEncode(userName)+"&pwd="+urlEncode(pwd)+"&uuid="+encryptUDID() +"&type=" + type + "&appid=" + appId + "&agentid=" + agentId + "&siteid=" + siteId + "&version=" + gameVersion;
		// The status is checked before parsing, so a failed call surfaces as TimeoutException or
		// NetworkException rather than as a parse error.
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class), result.result);
	}
	
	/**
	 * Most fields come from params: appid, agent_id, placeid, cplaceid, adid and server_id. A
	 * missing key is concatenated as the text "null", and a null map throws before any request is
	 * sent. reg_type is always 1, and agent_id from the map is sent beside agentid from the
	 * argument.
	 */
	public RegisterModel register(String userName, String pwd, HashMap<String, String> params, String gameVersion , String agentId, String siteId) throws Exception{
		long timeStamp = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, params.get("appid"))+timeStamp);

		String parameter = "sign="+sign + "&time=" + timeStamp + "&do=reg&uname=" + urlEncode(userName) + "&pwd=" + urlEncode(pwd) + "&agent_id=" + params.get("agent_id")
				+ "&placeid=" + params.get("placeid") + "&cplaceid=" + params.get("cplaceid") + "&adid=" + params.get("adid")
				         + "&appid="+params.get("appid") +"&server_id="+params.get("server_id") + "&uuid=" + encryptUDID() + "&reg_type=1&game_version=" + gameVersion + "&agentid=" + agentId +
								 "&siteid="+siteId;
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class), result.result);
	}
	
	public RegisterModel registerByPhone(String appId, String sessid, String pwd,String code) throws Exception{
		long timeStamp = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appId)+timeStamp);
		
		String parameter = "sign="+sign+"&time="+timeStamp+"&do=reg_phone&os=android&uuid="+encryptUDID()+"&pwd="+urlEncode(pwd) +"&code="+urlEncode(code) + "&phpsessid=" + sessid + "&appid="+appId;
		// The log hides the password by replacing the exact encoded "&pwd=" pair with "&pwd=***";
		// the rest of the body, including the session id, is logged as is.
		Log.i("gaoreregister", "parameter = " + parameter.replace("&pwd=" + urlEncode(pwd), "&pwd=***"));
		HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class), result.result);
	}
	
	public CommenHttpResult getRegisterVerificationCode(String appId, String phone) throws Exception{
		long timeStamp = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appId)+timeStamp);
		
		String parameter = "sign="+sign+"&time="+timeStamp+"&do=get_reg_phone_code&os=android&phone="+urlEncode(phone) + "&appid="+appId + "&uuid=" + encryptUDID();
		// No status check here: a non-200 reply's body goes straight to the JSON parser, and the
		// parsed message is then logged.
		HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8", parameter, HttpMethod.POST);
		CommenHttpResult rstValue = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		Log.i("gaoreregister", rstValue.getMsg());
		return rstValue;
	}
	
	public void getHistoryAccount(String appId, HashMap<String, String> params,String platformType, String requestTag, final GrRequestCallback callback) throws Exception{
		// Checks the UDID itself, so a blank id fails with this message before a sign is built;
		// encryptUDID would also throw, with its own message.
		if(StringHelper.isBlank(ApplicationContext.shareContext().UDID)){
			throw new IllegalArgumentException("設備id不能為空");
		}
		
		long timeStamp = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appId)+timeStamp);
			
		String parameter = "sign="+sign+"&time="+timeStamp+"&do=getuuid&os=android&uuid="+encryptUDID()+"&appid="+appId +"&mtype="+platformType;
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		HistoryLoginResult history = null;
		// very short responses carry no account history
		if(result.result != null && result.result.length() >= 10){
			history = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(HistoryLoginResult.class), result.result);
			// Only the parsed data part reaches GrRequestSend; a reply under 10 characters passes
			// null instead, and both paths hand over the main-looper handler.
			GrRequestSend.doGrRequestFinished(requestTag, history.getData(), callback, getMainLoopHandler());
		}else{
			GrRequestSend.doGrRequestFinished(requestTag, null, callback, getMainLoopHandler());
		}
	}
	
	public int bindMail(String userName, String pwd ,String mailAddress) throws Exception{
		long timeStamp = System.currentTimeMillis();
		// signed with the unformatted key template
		String sign = MD5.getMD5String(KEY+timeStamp);

		String parameter = "sign="+sign+"&time="+timeStamp+"&do=bindemail"+"&uname="+urlEncode(userName)+"&pwd="+urlEncode(pwd)+"&email="+urlEncode(mailAddress);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		// The body must be a bare integer: it is read with Integer.parseInt, so any other text,
		// JSON included, throws NumberFormatException.
		return Integer.parseInt(result.result);
	}
	
	public CommenHttpResult bindPhoneCode(String username,String appId, String phoneNumber,String sessid) throws Exception{
		long timeStamp = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appId)+timeStamp);

		String parameter = "sign="+sign+"&time="+timeStamp+"&do=bind_phone_code&os=android&uname="+urlEncode(username)+"&phone="+urlEncode(phoneNumber)+"&appid="+appId+ "&phpsessid="+sessid;
		Log.i("solsavio", "bindphonecode : "+parameter);
		// Like getRegisterVerificationCode, this skips the status check, and both the full request
		// body and the raw reply are written to the log.
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		Log.i("solsavio", "result.result : "+result.result);
		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
	}
	
	public CommenHttpResult bindEmail(String appId,String username, String emailAddress,String sessid) throws Exception{
		long timeStamp = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appId)+timeStamp);

		String parameter = "sign="+sign+"&time="+timeStamp+"&do=send_activate_email&os=android&uname="+urlEncode(username)+"&email="+urlEncode(emailAddress) +"&appid="+appId+ "&phpsessid="+sessid;
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
	}
	
	public CommenHttpResult findPassword(String userName, String newPwd,String appId, String sessionId) throws Exception{
		long timeStamp = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appId)+timeStamp);
		
		// Sets newpwd against the session id; unlike changePassword, no current password is sent.
		String parameter = "sign="+sign+"&time="+timeStamp+"&do=password_by_email&uname="+urlEncode(userName)+"&newpwd="+urlEncode(newPwd) +"&appid="+appId +"&os=android"+ "&phpsessid="+sessionId;
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
	}
	
	public CommenHttpResult findPasswordCode(String username, String email,String appId, String deviceId)throws Exception{
		long timeStamp = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appId)+timeStamp);
		
		// Here uuid is the deviceId argument as passed, not the encrypted UDID that other calls
		// send.
		String parameter = "sign="+sign+"&time="+timeStamp+"&do=send_email_code&uname="+urlEncode(username)+"&email="+urlEncode(email) +"&appid="+appId +"&os=android&uuid="+deviceId;
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
	}
	
	public int findPasswordCodeCheck(String username, String validation,String appId, String sessionId)throws Exception{
		long timeStamp = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appId)+timeStamp);
		
		String parameter = "sign="+sign+"&time="+timeStamp+"&do=getpwd_mobile_check&uname="+urlEncode(username)+"&code="+urlEncode(validation) +"&appid="+appId +"&os=android"+ "&phpsessid="+sessionId;
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		CommenHttpResult finpwd = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		// Folds the reply into one int: 1 on success, otherwise the server's error field, so ret 0
		// with error 5 returns 5.
		if(finpwd.getRet() == 1) return finpwd.getRet();
		else return finpwd.getError();
	}
	
	/**
	 * Email variant of the check above: it also sends the encoded email, and it returns the whole
	 * parsed reply instead of a single code.
	 */
	public CommenHttpResult findPasswordCodeCheck(String username, String email, String vericode,String appId, String sessionId)throws Exception{
		long timeStamp = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appId)+timeStamp);
		
		String parameter = "sign="+sign+"&time="+timeStamp+"&do=getpwd_email_check&uname="+urlEncode(username)+"&code="+urlEncode(vericode) +"&appid="+appId +"&os=android"+ "&phpsessid="+sessionId+"&email="+urlEncode(email);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
	}

	public int logout(String appId) throws Exception{
		long timeStamp = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appId)+timeStamp);
		
		String parameter = "sign="+sign+"&time="+timeStamp+"&do=unlogin&&appid=" + appId +"&os=android";
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		// Only the ret field of the parsed reply is returned.
		return (JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result)).getRet();
	}
	
	public CommenHttpResult changePassword(String userName, String pwd, String newPwd, String appId, String sessionId) throws Exception{
		long timeStamp = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appId)+timeStamp);
		
		// Sends both the current and the new password, each URL-encoded.
		String parameter = "sign="+sign+"&time="+timeStamp+"&do=password&os=android&uname="+urlEncode(userName)+"&pwd="+urlEncode(pwd)+"&newpwd="+urlEncode(newPwd) + "&appid="+appId + "&phpsessid="+sessionId;
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
		transformsException(result);
		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
	}

	/**
	 * Returns the reply body as text without parsing it; uuid is sent exactly as given, with no
	 * encryption.
	 */
	public String getUserInfo(String username,String uuid, String appId, String sessionId) throws Exception{
		long timeStamp = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appId)+timeStamp);
		Log.i("getUserInfo username = "+username);
		String parameter = "sign="+sign+"&time="+timeStamp+"&do=get_userinfo&os=android&uname="+urlEncode(username)+"&uuid="+uuid+ "&appid="+appId  + "&phpsessid="+sessionId;
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
       transformsException(result);
        return result.result;
    }
}
