/*
 * Builds signed form-style POST bodies for the SDK's payment and platform-status endpoints and
 * sends them through the inherited callHttpRequestAndResponse. Most methods read the clock, derive
 * an MD5 sign from ids, the time and a key template, then join the fields into one query-style
 * string. Order and recharge methods answer the caller directly: they pass the HttpCallResult to
 * transformsException, then return the body raw, parse it as an int, or map it onto a model class
 * with JsonUtility. Platform-flag and order-state methods instead pass the raw body, request tag
 * and callback to GrRequestSend.doGrRequestFinished together with the shared main-looper Handler.
 */
package com.solsavio.sdk.net.service;

import android.os.Handler;
import android.os.Looper;

import com.solsavio.mobile.log.Log;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.sdk.net.HttpUtility.HttpMethod;
import com.solsavio.sdk.net.model.HeepayInfo;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.sdk.net.model.ShenzhoufuResult;
import com.solsavio.sdk.net.utilss.GrRequestSend;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayService extends BaseService {
	/**
	 * Single shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static PayService sInstance;
	/**
	 * Handler on the main Looper, handed to GrRequestSend with each callback; it is created either
	 * by getInstance or lazily by getMainLoopHandler.
	 */
	private static Handler mMainHandler;

	/**
	 * The first call creates the handler along with the instance, so getMainLoopHandler later
	 * returns that same handler.
	 */
	public static PayService getInstance() {
		if (sInstance == null) {
			sInstance = new PayService();
			mMainHandler = new Handler(Looper.getMainLooper());
		}

		return sInstance;
	}

	public static Handler getMainLoopHandler() {
		// Covers callers that reach the callback methods' handler before getInstance has ever run;
		// the callback methods always go through this getter rather than the field.
		if (mMainHandler == null) {
			mMainHandler = new Handler(Looper.getMainLooper());
		}

		return mMainHandler;
	}

	/*
	 * 获取商户订单号
	 */
	public String getOrderId(String param1) throws Exception {
		StringBuilder sbDatas = new StringBuilder();
		final String sKey = "YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B";

		long uiTime = System.currentTimeMillis();
		// The sign is the MD5 of the key template followed by the millisecond time, and the same
		// uiTime is sent as the time field, so both come from this one clock reading.
		String sign = MD5.getMD5String(sKey + uiTime);

		// param1 is appended after a literal '&' unchanged, so it must already be key=value form
		// text; an empty param1 leaves a trailing '&'.
		sbDatas.append("sign=" + sign + "&time=" + uiTime
				+ "&do=getorderid" + "&" + param1);

		String requestData = sbDatas.toString();

		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL,
				"utf8", requestData, HttpMethod.POST);
		// The inherited transformsException checks the result before the body is used; the order
		// id returned is the raw response text.
		this.transformsException(result);

		return result.result;
	}

	public ShenzhoufuResult payByShenzhou(String appId, String uiTime,
			String md5LastStr, String param1, String corpsid, String ext,
			String placeid) throws Exception {
		String sKey = "YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B";
		long iTime = System.currentTimeMillis();
		// appId is substituted into the %s slot of the key template, then the millisecond time is
		// appended before hashing, so a different appId gives a different sign for the same
		// instant.
		String sign = MD5.getMD5String(String.format(sKey, appId)
				+ iTime);

		// The format string ends in '&' so the caller's param1 can be appended directly as further
		// fields.
		StringBuilder sbDatas = new StringBuilder(String.format(
				"sign=%s&do=shenzhoufu&os=android&appid=%s&corpsid=%s&ext=%s&placeid=%s&time=%s&",
				sign, appId, corpsid, ext, placeid, iTime));

		sbDatas.append(param1);

		String requestData = sbDatas.toString();

		HttpCallResult result = this.callHttpRequestAndResponse(BASE_PAY_URL,
				"utf8", requestData, HttpMethod.POST);
		this.transformsException(result);

		// The response body is JSON, mapped onto ShenzhoufuResult using the type returned by
		// ReflectionUtils.discoverType.
		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(ShenzhoufuResult.class),
				result.result);
	}

	public int payByJCard(String appId, String uiTime, String md5LastStr,
			String param1, String corpsid, String ext, String placeid)
			throws Exception {
		// Two MD5 passes: with appId "7" and uiTime "99", the inner hash covers "799JCard" plus
		// md5LastStr, and the outer hash covers that hex result followed by "99" again.
		String sign = MD5.getMD5String(MD5.getMD5String(appId + uiTime
				+ "JCard" + md5LastStr)
				+ uiTime);

		// Unlike the other pay methods, the time field carries the caller's uiTime string, the
		// same value folded into the sign.
		StringBuilder sbDatas = new StringBuilder(String.format(
				"sign=%s&do=JCard&payversion=2&os=android&appid=%s&corpsid=%s&ext=%s&placeid=%s&time=%s&",
				sign, appId, corpsid, ext, placeid, uiTime));

		sbDatas.append(param1);

		String requestData = sbDatas.toString();

		HttpCallResult result = this.callHttpRequestAndResponse(BASE_PAY_URL,
				"utf8", requestData, HttpMethod.POST);
		this.transformsException(result);

		// The body must be a plain integer, so "1" gives 1; any other text makes Integer.parseInt
		// throw NumberFormatException to the caller.
		return Integer.parseInt(result.result);
	}

	/**
	 * 支付宝支付
	 * 
	 * @param appId
	 * @param appKey
	 * @param serverId
	 * @param payMoney
	 * @param loginName
	 * @param agentId
	 * @param placeid
	 * @param orderId
	 * @param platformType
	 * @return
	 * @throws Exception
	 */
	public RechargeWebJavaBean alipayUpload(String appId, String appKey,
			String serverId, String payMoney, String loginName,
			String agentId, String placeid, String orderId, String platformType)
			throws Exception {

		long uiTime = System.currentTimeMillis();
		String sKey = "YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B";
		String sign = MD5.getMD5String(String.format(sKey, appId)
				+ uiTime);

		// Ten arguments fill the slots in order: platformType goes into channelid and loginName
		// into username, so reordering arguments silently changes which field the server sees.
		StringBuilder sbDatas = new StringBuilder(String.format(
				"sign=%s&do=sdk_heepay_alipay&appid=%s&serverid=%s&os=android&"
						+ "paymoney=%s&channelid=%s&username=%s&agentid=%s&placeid=%s&time=%s&orderid=%s&login_flag=1",
				sign, appId, serverId, payMoney, platformType, loginName,
				agentId, placeid, uiTime, orderId));

		String requestData = sbDatas.toString();
		// The logged body includes the sign and all fields.
		Log.i("paysdk", "alipayUpload---parameter : " + requestData);
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_PAY_URL,
				"utf8", requestData, HttpMethod.POST);
		Log.i("paysdk", "alipayUpload--result.result : " + result.result);
		this.transformsException(result);
		Log.i("pay", "没解析之前" + JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(RechargeWebJavaBean.class),
				result.result));
		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(RechargeWebJavaBean.class),
				result.result);
	}

	public RechargeWebJavaBean UpmpUpload(String appId, String appKey,
			String serverId, String payMoney, String loginName,
			String agentId, String placeid, String orderId, String platformType)
			throws Exception {

		long uiTime = System.currentTimeMillis();
		String sKey = "YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B";
		String sign = MD5.getMD5String(String.format(sKey, appId)
				+ uiTime);

		// Same field layout as alipayUpload, except do=heepay_upmp and no login_flag field.
		StringBuilder sbDatas = new StringBuilder(String.format(
				"sign=%s&do=heepay_upmp&appid=%s&serverid=%s&os=android&"
						+ "paymoney=%s&channelid=%s&username=%s&agentid=%s&placeid=%s&time=%s&orderid=%s",
				sign, appId, serverId, payMoney, platformType, loginName,
				agentId, placeid, uiTime, orderId));

		String requestData = sbDatas.toString();
		Log.i("paysdk", "UpmpUpload--parameter : " + requestData);
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_PAY_URL,
				"utf8", requestData, HttpMethod.POST);
		Log.i("paysdk", "UpmpUpload--result.result : " + result.result);
		this.transformsException(result);

		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(RechargeWebJavaBean.class),
				result.result);
	}

	/*
	 * 获取订单结果
	 */
	public int getPayResult(String orderId) throws Exception {
		StringBuilder sbDatas = new StringBuilder();
		final String sKey = "YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B";

		long uiTime = System.currentTimeMillis();
		// Signed the same way as getOrderId, with the key template and the millisecond time.
		String md5LastStr = MD5.getMD5String(sKey + uiTime);

		sbDatas.append("sign=" + md5LastStr + "&time=" + uiTime
				+ "&do=getorderresult" + "&orderid=" + orderId);

		String requestData = sbDatas.toString();

		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL,
				"utf8", requestData, HttpMethod.POST);
		this.transformsException(result);

		// As in payByJCard, a non-numeric body throws NumberFormatException.
		int ret = Integer.parseInt(result.result);
		return ret;
	}

	/**
	 * 微信手机支付
	 * 
	 * @param appId
	 * @param appKey
	 * @param serverId
	 * @param payMoney
	 * @param loginName
	 * @param agentId
	 * @param placeid
	 * @param orderId
	 * @param platformType
	 * @return
	 * @throws Exception
	 */
	public RechargeWebJavaBean wechatUpload(String appId, String appKey,
			String serverId, String payMoney, String loginName,
			String agentId, String orderId, String placeid, String platformType)
			throws Exception {

		long uiTime = System.currentTimeMillis();
		String sKey = "YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B";
		String sign = MD5.getMD5String(String.format(sKey, appId)
				+ uiTime);

		// This method takes orderId before placeid, unlike alipayUpload and UpmpUpload, and the
		// format arguments follow that order, so the two positional String parameters are easy to
		// swap by mistake.
		StringBuilder sbDatas = new StringBuilder(String.format(
				"sign=%s&do=wap_xw&appid=%s&serverid=%s&os=android&"
						+ "paymoney=%s&channelid=%s&username=%s&agentid=%s&"
						+ "orderid=%s&placeid=%s&time=%s&login_flag=1" + "",
				sign, appId, serverId, payMoney, platformType, loginName,
				agentId, orderId, placeid, uiTime));

		String requestData = sbDatas.toString();
		Log.i("paysdk", "parameter : " + requestData);
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_PAY_URL,
				"utf8", requestData, HttpMethod.POST);
		this.transformsException(result);
		Log.i("pay", "没解析之前" + JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(RechargeWebJavaBean.class),
				result.result));
		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(RechargeWebJavaBean.class),
				result.result);
	}

	/**
	 * google支付
	 * 
	 * @param appId
	 * @param appKey
	 * @param goodsid
	 *            订单id
	 * @param purchaseData
	 * @param dataSignature
	 * @return
	 * @throws Exception
	 */
	public String getGoogleResult(String appId, String appKey, String goodsid,
			String purchaseData, String dataSignature, String param) throws Exception {

		long uiTime = System.currentTimeMillis();
		// The time is sent in whole seconds: 12345678 ms becomes 12345.
		long iTime = uiTime / 1000;
		// Only dataSignature is URL-encoded for the body; the sign below is computed over the raw
		// value.
		String data = URLEncoder.encode(dataSignature, "utf-8");
		// The sign input is seconds + goodsid + appKey + purchaseData + raw signature, in that
		// order; appKey goes into the hash only and is never sent.
		String md5Value = iTime + goodsid + appKey + purchaseData
				+ dataSignature;
		StringBuilder sbDatas = new StringBuilder(String.format(
				"sign=%s&appid=%s&time=%s&orderid=%s&"
						+ "inapp_purchase_data=%s&inapp_data_signature=%s",
				MD5.getMD5String(md5Value), appId, iTime, goodsid,
				purchaseData, data));

		String requestData = sbDatas.toString();
		Log.i("paysdk", "parameter : " + requestData);
		// Posts to the URL passed in param rather than a BASE_* constant, and returns the raw
		// body.
		HttpCallResult result = this.callHttpRequestAndResponse(param,
				"utf8", requestData, HttpMethod.POST);
		this.transformsException(result);
		Log.i("paysdk", "result.result : " + result.result);
		return result.result;
	}

	/**
	 * 微信手机支付
	 * 
	 * @param appId
	 * @param appKey
	 * @param serverId
	 * @param payMoney
	 * @param loginName
	 * @param agentId
	 * @param corpsid
	 * @param ext
	 * @param placeid
	 * @param platformType
	 * @return
	 * @throws Exception
	 */
	public HeepayInfo heepayWechatUpload(String appId, String appKey,
			String serverId, String payMoney, String loginName,
			String agentId, String corpsid, String ext, String placeid,
			String platformType)
			throws Exception {

		long uiTime = System.currentTimeMillis();
		String sKey = "YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B";
		String sign = MD5.getMD5String(String.format(sKey, appId)
				+ uiTime);

		// Unlike the other upload methods, this one sends corpsid and ext in place of orderid, and
		// the body maps onto HeepayInfo instead of RechargeWebJavaBean.
		StringBuilder sbDatas = new StringBuilder(String.format(
				"sign=%s&do=sdk_heepay_wx&appid=%s&serverid=%s&os=android&"
						+ "paymoney=%s&channelid=%s&username=%s&agentid=%s&"
						+ "corpsid=%s&ext=%s&placeid=%s&time=%s" + "",
				sign, appId, serverId, payMoney, platformType, loginName,
				agentId, corpsid, ext, placeid, uiTime));

		String requestData = sbDatas.toString();
		Log.i("paysdk", "parameter : " + requestData);
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_PAY_URL,
				"utf8", requestData, HttpMethod.POST);
		this.transformsException(result);
		Log.i("pay", "没解析之前" + JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(HeepayInfo.class), result.result));
		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(HeepayInfo.class), result.result);
	}

	public void getLoginPlatformFlag(String appid, String platformType,
			String agent_id, String siteid, String channelKey,
			String gameVersion, String requestTag,  
			GrRequestCallback callback) {
		long uiTime = System.currentTimeMillis();
		// Seconds, not milliseconds: 12345678 ms gives iTime 12345.
		long iTime = uiTime / 1000;
		// The sign covers appid + seconds + platform, e.g. appid "10", iTime 12345, platform "2"
		// hashes "10123452".
		String md5Value = appid + iTime + platformType;
		StringBuilder sbDatas = new StringBuilder(String.format(
				"sign=%s&do=login&appid=%s&platform=%s&time=%s&"
						+ "agent_id=%s&site_id=%s&channelkey=%s&"
						+ "gameVersion=%s",MD5.getMD5String(md5Value),
				appid, platformType, iTime, agent_id, siteid, channelKey,
				gameVersion));

		String requestData = sbDatas.toString();

		Log.i("paysdk", "parameter : " + requestData);
		HttpCallResult result = this.callHttpRequestAndResponse(
				BASE_PLATFORMSTATE, "utf8", requestData, HttpMethod.POST);
		// No transformsException here; the raw body goes straight to doGrRequestFinished with
		// requestTag, the callback and the main-looper handler.
		GrRequestSend.doGrRequestFinished(requestTag, result.result, callback, getMainLoopHandler());
	}

	public void getChargePlatformFlag(String appid, String platformType,
			String login_user, String agent_id, String siteid,
			String channelKey, String gameVersion, String login_flag,
			String requestTag,GrRequestCallback callback) {
		long uiTime = System.currentTimeMillis();
		long iTime = uiTime / 1000;
		// Same sign scheme as getLoginPlatformFlag; the body differs by do=pay and the extra uname
		// and login_flag fields.
		String md5Value = appid + iTime + platformType;
		StringBuilder sbDatas = new StringBuilder(String.format(
				"sign=%s&do=pay&appid=%s&platform=%s&time=%s&"
						+ "uname=%s&agent_id=%s&site_id=%s&channelkey=%s&"
						+ "gameVersion=%s&login_flag=%s",MD5.getMD5String(md5Value),
				appid, platformType, iTime, login_user, agent_id, siteid,
				channelKey, gameVersion, login_flag));

		String requestData = sbDatas.toString();
		HttpCallResult httpRet = this.callHttpRequestAndResponse(
				BASE_PLATFORMSTATE, "utf8", requestData, HttpMethod.POST);
		GrRequestSend.doGrRequestFinished(requestTag, httpRet.result, callback, getMainLoopHandler());
	}
	
	public void getChargeH5Platform(String appid, String platformType, String login_user,
								 String agent_id, String siteid,
								 String channelKey, String gameVersion, String requestTag, GrRequestCallback callback) {
		long uiTime = System.currentTimeMillis();
		long iTime = uiTime / 1000;
		String md5Value = appid + iTime + platformType;
		// pay_type is fixed to h5 and do=payType, and the sign matches the other platform-flag
		// requests.
		StringBuilder sbDatas = new StringBuilder(String.format(
						"sign=%s&do=payType&appid=%s&platform=%s&time=%s&"
								+ "uname=%s&agent_id=%s&site_id=%s&channelkey=%s&"
								+ "gameVersion=%s&pay_type=h5",MD5.getMD5String(md5Value),
						appid, platformType, iTime, login_user, agent_id, siteid,
						channelKey, gameVersion));

		String requestData = sbDatas.toString();
		HttpCallResult httpRet = this.callHttpRequestAndResponse(
				BASE_PLATFORMSTATE, "utf8", requestData, HttpMethod.POST);
		System.out.println("getChargePlatformFlag: " + httpRet.result);
		GrRequestSend.doGrRequestFinished(requestTag, httpRet.result, callback, getMainLoopHandler());
	}
	
	// 获取现在的支付方式是否为威富通微信支付
	public String getWftPayWay(String appId) {
		StringBuilder sbDatas = new StringBuilder();
		final String sKey = "YOUR_SIGN_KEY_A#%s#YOUR_SIGN_KEY_B";

		long uiTime = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(sKey, appId)
				+ uiTime);

		// Only the sign and do are sent; the time that went into the sign is not included in the
		// body.
		sbDatas.append("sign=" + sign + "&do=wft_wx");

		String requestData = sbDatas.toString();

		// The raw body is returned without passing through transformsException.
		HttpCallResult result = this.callHttpRequestAndResponse(PAY_WFT_WAY,
				"utf8", requestData, HttpMethod.POST);
		return result.result;
	}
	//获取订单号获取
	public void getThirdOrderId(String gameid,String gameKey, String channelId,String extension,
			String version, String requestTag,GrRequestCallback callback) {
		Log.i("paysdk", "---getThirdOrderId--- : ");
		try {
			StringBuilder sbDatas = new StringBuilder();

			// The sign text spells out field names, e.g. gameid "5", channelId "3", extension "x"
			// gives "appID=5channelID=3extension=x" followed by gameKey; the raw extension is
			// hashed while the body carries its URL-encoded copy.
			String md5Value = "appID=" + gameid + "channelID=" + channelId + "extension=" + extension
					+ gameKey;
			sbDatas.append("sign=" + MD5.getMD5String(md5Value) + "&appID=" + gameid + "&channelID="
					+ channelId + "&extension=" + URLEncoder.encode(extension,"UTF-8") + "&version="
					+ version);

			String requestData = sbDatas.toString();

			HttpCallResult result = this.callHttpRequestAndResponse(GETORDER_URL, "utf8",
					requestData, HttpMethod.POST);
			GrRequestSend.doGrRequestFinished(requestTag, result.result, callback, getMainLoopHandler());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			GrRequestSend.doGrRequestFinished(requestTag, null, callback, getMainLoopHandler());
		}
	}
	//获取订单支付状态
	public void getOrderPayState(String order_id , String gameid , String str ,GrRequestCallback cback) {
		Log.i("paysdk", "---getOrderPayState--- : ");
		StringBuilder sbDatas = new StringBuilder();
		final String sKey = "#YOUR_SALT#";
		long uiTime = System.currentTimeMillis();
		// The hash covers order id + millisecond time + game id + salt and is lowercased before
		// sending.
		String md5LastStr = MD5.getMD5String(order_id + uiTime + gameid + sKey).toLowerCase();
		sbDatas.append("sign=" + md5LastStr + "&orderid=" + order_id + "&time=" + uiTime + "&game_id=" + gameid);
		String requestData = sbDatas.toString();
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_PAY_CALLBACK_URL, "utf8", requestData, HttpMethod.POST);
		// str serves as the request tag handed to doGrRequestFinished.
		GrRequestSend.doGrRequestFinished(str, result.result, cback, getMainLoopHandler());
	}
}
