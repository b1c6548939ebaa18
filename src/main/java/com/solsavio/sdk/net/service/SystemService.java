/*
 * Wraps the server endpoints used for update checks, the support address, pop-up images, notices,
 * game lists, gift codes, keys, coin info, quick registration, device and role reporting, and
 * real-name data. Most requests are signed with an MD5 of a per-game code string plus a timestamp,
 * sent through the inherited HTTP helper, checked by transformsException, and parsed into a model
 * bean. Results reach callers in one of three ways: a return value, a Message sent to a
 * caller-supplied Handler from a worker thread, or GrRequestSend on the main-looper Handler. Use
 * getInstance so the shared Handler is created alongside the singleton.
 */
package com.solsavio.sdk.net.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.sdk.net.HttpUtility;
import com.solsavio.sdk.net.model.AlreadyReadJBean;
import com.solsavio.sdk.net.model.BBSUrl;
import com.solsavio.sdk.net.model.CoinInfo;
import com.solsavio.sdk.net.model.DownLoadFragmentJBean;
import com.solsavio.sdk.net.model.FastRegResult;
import com.solsavio.sdk.net.model.GiftCodeJBean;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.model.GrNewAppVersionInfo;
import com.solsavio.sdk.net.model.KfAddress;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.model.PrivateKeyResult;
import com.solsavio.sdk.net.model.ShowPopImgData;
import com.solsavio.sdk.net.utilss.GrRequestSend;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;

import java.util.HashMap;

/**
 * API for SystemService related functions.
 */
public class SystemService extends BaseService {

	/**
	 * Lazily created singleton. It is set without any lock, so getInstance should be called from
	 * one thread first.
	 */
	private static SystemService mInstance;

	/**
	 * Appended to the IMEI before hashing to form the sign in uploadBaseInfo.
	 */
	private static final String UPLOAD_KEY = "<UPLOAD_KEY>";

	/**
	 * Main-looper Handler shared by every GrRequestSend delivery, so callbacks run on the UI
	 * thread whichever thread made the request.
	 */
	private static Handler mMainLoopHandler;

	/**
	 * The first call builds both the instance and the main-looper Handler. Later calls return the
	 * same instance.
	 */
	public static SystemService getInstance() {
		if (mInstance == null) {
			mInstance = new SystemService();
			mMainLoopHandler = new Handler(Looper.getMainLooper());
		}
		return mInstance;
	}

	/**
	 * Creates the Handler on demand, so it works even if getInstance has not run yet.
	 */
	public static Handler getMainLoopHandler() {
		if (mMainLoopHandler == null) {
			mMainLoopHandler = new Handler(Looper.getMainLooper());
		}
		return mMainLoopHandler;
	}

	/**
	 * Signs the request with MD5(version + time + game_id), with time in milliseconds. For
	 * example, version "1.0", time 5000 and game_id "12" hash the string "1.0500012". The response
	 * is parsed without calling transformsException first.
	 */
	public GrNewAppVersionInfo checkAppUpdate(String game_id, String version, String imei) throws Exception {
		Long time = System.currentTimeMillis();
		String sign = version + time + game_id;
		sign = MD5.getMD5String(sign);


		String qry = "sign=" + sign + "&time=" + time + "&game_id=" + game_id + "&version=" + version + "&imei=" + imei ;
		HttpCallResult result = callHttpRequestAndResponse(UPDATE_URL, "utf8", qry,
				HttpUtility.HttpMethod.POST);

		return JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils.discoverType(GrNewAppVersionInfo.class),
						result.result);
	}

	/**
	 * Runs on the calling thread and blocks, throwing if transformsException rejects the result or
	 * parsing fails. gameName is sent with a fixed prefix, and serverId is sent as serverName.
	 */
	public KfAddress getKfAddress(String gameId, String gameName,
			String accountId, String roleId, String roleName, String serverId)
			throws Exception {

		String qry = "gameid=" + gameId + "&gameName=安卓-" + gameName + "&userName="
				+ accountId + "&roleId=" + roleId + "&roleName=" + roleName
				+ "&serverName=" + serverId;

		HttpCallResult result = callHttpRequestAndResponse(KF_ADDRESS_URL,
				"utf8", qry, HttpUtility.HttpMethod.POST);
		transformsException(result);

		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(KfAddress.class), result.result);
	}

	/**
	 * Synchronized on the instance, so it cannot overlap with getGiftCodeData or getGameCoinInfo.
	 * It blocks the caller, throws on a failed result, and hands the parsed bean to the callback
	 * on the main thread.
	 */
	public synchronized void getShowPopImgData(String gameId, String deviceId,
			String tag, GrRequestCallback callback) throws Exception {
		Long time = System.currentTimeMillis();

		// The per-game code has the form prefix#gameId#suffix. Its MD5 with the millisecond time
		// appended is the sign used by most requests here.
		String code = String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", gameId);
		String sign = MD5.getMD5String(code + time);
		String qry = "sign=" + sign + "&time=" + time +"&do=news&os=android&appid="+gameId +"&device_id=" +deviceId;
		HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8",
				qry, HttpUtility.HttpMethod.GET);

		super.transformsException(result);

		ShowPopImgData jbean = JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils.discoverType(ShowPopImgData.class), result.result);

		GrRequestSend.doGrRequestFinished(tag, jbean, callback,
				getMainLoopHandler());
	}

	/**
	 * Runs the request on a new thread and reports through msgReadHandler. The caller picks the
	 * what codes: GETREAD carries an AlreadyReadJBean in obj, and HTTPREADERROR leaves obj unset.
	 */
	public void getMsgIsAlreadyRead(final String game_id, final String device_id,
			final Handler msgReadHandler, final int GETREAD,
			final int HTTPREADERROR, final String phpsessid, final String notice_id,
			final String username, final String userid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Long time = System.currentTimeMillis();
				String code = String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", game_id);
				String sign = MD5.getMD5String(code + time);
				String qry = "sign=" + sign + "&time=" + time + "&do=notice_read&os=android&from=u8&appid=" + game_id + "&device_id=" + device_id + "&notice_id=" + notice_id + "&phpsessid=" + phpsessid + "&username=" + urlEncode(username) + "&userid=" + userid;
				HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8", qry, HttpUtility.HttpMethod.GET);
				// The message is obtained before the try block, so both the success path and the
				// error path send the same object.
				Message msg = msgReadHandler.obtainMessage();
				try {
					SystemService.this.transformsException(result);

					AlreadyReadJBean jbean = JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils.discoverType(AlreadyReadJBean.class),
									result.result);
					msg.what = GETREAD;
					msg.obj = jbean;
				} catch (Exception e) {
					// The error path sends the message and returns early, so the send after the
					// try block runs only on success. This path also prints the stack trace.
					msg.what = HTTPREADERROR;
					msgReadHandler.sendMessage(msg);
					e.printStackTrace();
					return;
				}
				msgReadHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Works like getMsgIsAlreadyRead but uses do=notice and no notice_id, putting a
	 * MsgFragmentJBean in obj under GETMSG. On HTTPMSGERROR it reports silently, without printing
	 * anything.
	 */
	public void getMsgData(final String game_id, final String device_id,
			final Handler msgHandler, final int GETMSG,
			final int HTTPMSGERROR, final String phpsessid,
			final String username, final String userid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Long time = System.currentTimeMillis();
				String code = String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", game_id);
				String sign = MD5.getMD5String(code + time);
				String qry = "sign=" + sign + "&time=" + time + "&do=notice&os=android&from=u8&appid=" + game_id + "&device_id=" + device_id + "&phpsessid=" + phpsessid + "&username=" + urlEncode(username) + "&userid=" + userid;
				HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8", qry, HttpUtility.HttpMethod.GET);
				Message msg = msgHandler.obtainMessage();
				try {
					SystemService.this.transformsException(result);

					MsgFragmentJBean jbean = JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils.discoverType(MsgFragmentJBean.class),
									result.result);
					msg.what = GETMSG;
					msg.obj = jbean;
				} catch (Exception e) {
					msg.what = HTTPMSGERROR;
					msgHandler.sendMessage(msg);
					return;
				}
				msgHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Fetches the game list (do=gamelist) on a new thread, without session or user fields. It
	 * sends a DownLoadFragmentJBean under GETDOWNLOAD, or HTTPDOWNLOADERROR with no obj.
	 */
	public void getDownLoadData(final String game_id, final String device_id,
								final Handler suggestHandler, final int GETDOWNLOAD,
								final int HTTPDOWNLOADERROR) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Long time = System.currentTimeMillis();
				String code = String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", game_id);
				String sign = MD5.getMD5String(code + time);
				String qry = "sign=" + sign + "&time=" + time + "&do=gamelist&os=android&from=u8&appid=" + game_id + "&device_id=" + device_id;
				HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8", qry, HttpUtility.HttpMethod.GET);
				Message msg = suggestHandler.obtainMessage();
				try {
					SystemService.this.transformsException(result);

					DownLoadFragmentJBean jbean = JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils.discoverType(DownLoadFragmentJBean.class),
									result.result);
					msg.what = GETDOWNLOAD;
					msg.obj = jbean;
				} catch (Exception e) {
					msg.what = HTTPDOWNLOADERROR;
					suggestHandler.sendMessage(msg);
					return;
				}
				suggestHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Blocks the calling thread and never throws. Any failure from transformsException or parsing
	 * is printed and turned into a null bean, so the callback must accept null.
	 */
	public void getGiftData(String gameId, String deviceId,
			String phpsessid, String username, String userid,
			String requestTag, GrRequestCallback callback) {
		GiftFragmentJBean jbean = null;
		Long time = System.currentTimeMillis();   //sign = md5(code + time)

		String code = String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", gameId);
		String sign = MD5.getMD5String(code + time);
		String qry = "sign=" + sign + "&time=" + time + "&do=gamecode&os=android&from=u8&appid=" + gameId +
				"&device_id=" + deviceId + "&phpsessid=" + phpsessid + "&username=" + urlEncode(username) + "&userid=" + userid;
		HttpCallResult result = callHttpRequestAndResponse(DATAS_URL,
				"utf8", qry, HttpUtility.HttpMethod.POST);
		try {
			super.transformsException(result);
			jbean = JsonUtility
					.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(GiftFragmentJBean.class),
							result.result);
		} catch (Exception e) {
			e.printStackTrace();
			jbean = null;
		}

		GrRequestSend.doGrRequestFinished(requestTag, jbean, callback,
				getMainLoopHandler());
	}

	/**
	 * Like getGiftData, but for do=get_gamecode with the extra hd field. It is synchronized on the
	 * instance, so concurrent calls on this object run one at a time.
	 */
	public synchronized void getGiftCodeData(String gameId,
			String deviceId, String hd, String phpsessid, String username,
			String userid, String requestTag, GrRequestCallback callback) {
		GiftCodeJBean jbean = null;
		Long time = System.currentTimeMillis();
		String code = String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", gameId);
		String sign = MD5.getMD5String(code + time);
		String qry = "sign=" + sign + "&time=" + time + "&do=get_gamecode&os=android&from=u8&appid=" + gameId +
				"&device_id=" + deviceId + "&hd=" + hd + "&phpsessid=" + phpsessid + "&username=" + urlEncode(username) + "&userid=" + userid;
		HttpCallResult result = callHttpRequestAndResponse(DATAS_URL,
				"utf8", qry, HttpUtility.HttpMethod.POST);
		try {
			super.transformsException(result);
			jbean = JsonUtility
					.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(GiftCodeJBean.class),
							result.result);
		} catch (Exception e) {
			e.printStackTrace();
			jbean = null;
		}
		GrRequestSend.doGrRequestFinished(requestTag, jbean, callback,
				getMainLoopHandler());
	}

	/**
	 * Blocks and throws on failure. Of the parsed PrivateKeyResult, only the pri_k2 value is
	 * returned.
	 */
	public String getPrivateKey( String gameId) throws Exception {

		Long time = System.currentTimeMillis();   //sign = md5(code + time)

		String code = String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", gameId);
		String sign = MD5.getMD5String(code + time);
		String qry = "sign=" + sign + "&time=" + time + "&do=getprivkey&os=android&appid=" + gameId;

		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				qry, HttpUtility.HttpMethod.POST);
		transformsException(result);

		PrivateKeyResult res = JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils.discoverType(PrivateKeyResult.class),
						result.result);

		return res.getPri_k2();
	}

	/**
	 * Synchronized, and sends a GET to the pay endpoint with the sign placed last.
	 */
	public synchronized CoinInfo getGameCoinInfo(String gameId) throws Exception {
		Long time = System.currentTimeMillis();
		String code = String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", gameId);
		String sign = MD5.getMD5String(code + time);

		String qry = "do=gameInfo&os=android&appid=" + gameId + "&time=" + time + "&sign=" + sign;

		HttpCallResult result = callHttpRequestAndResponse(BASE_PAY_URL, "utf8",
				qry, HttpUtility.HttpMethod.GET);

		// A null or empty body returns null at once and skips transformsException. Only a
		// non-empty body is checked and parsed.
		if(result.result==null || result.result.equals(""))
			return null;
		else
			transformsException(result);


		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CoinInfo.class), result.result);
	}


	/**
	 * 获取随机账号
	 * @param para
	 */
	public FastRegResult getRandomAccount(HashMap<String, String> para) throws Exception {
		// The signing code uses the map's appid entry. A missing key becomes the text "null" in
		// both the sign and the query, because string concatenation turns null into "null".
		Long time = System.currentTimeMillis();
		String code = String.format("<SIGN_PREFIX>#%s#<SIGN_SUFFIX>", para.get("appid"));
		String sign = MD5.getMD5String(code + time);   //sign = md5(code + time)

		// reg_type is always 1, and uuid comes from the inherited encryptUDID rather than from the
		// map.
		String qry = "sign=" + sign + "&time=" + time
				+ "&do=fastreg&os=android&agent_id=" + para.get("agent_id")
				+ "&placeid=" + para.get("placeid")
				+ "&cplaceid=" + para.get("cplaceid")
				+ "&adid=" + para.get("adid")
				+ "&appid=" + para.get("appid")
				+ "&server_id=" + para.get("server_id")
				+ "&reg_type=1"
				+ "&uuid=" + encryptUDID();

		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				qry, HttpUtility.HttpMethod.POST);
		transformsException(result);

		return JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils.discoverType(FastRegResult.class),
						result.result);
	}

	/**
	 * Signed with MD5(imei + UPLOAD_KEY) and no timestamp. The body must be a plain integer,
	 * because Integer.parseInt throws NumberFormatException on anything else, including an empty
	 * string.
	 */
	public int uploadBaseInfo(HashMap<String, String> para, String sessionid)
			throws Exception {

		String qry = "do=device&sign=" + MD5.getMD5String(para.get("imei") + UPLOAD_KEY) + "&IMEI=" + para.get("imei")
				+ "&agent_id=" + para.get("agent_id")
				+ "&networkType=" + para.get("networkType")
				+ "&cpuHz=" + para.get("cpuHz")
				+ "&cpuCores=" + para.get("cpuCores")
				+ "&totalMemory=" + para.get("totalMemory")
				+ "&ipAdress=" + para.get("ipAdress")
				+ "&androidVersion=" + para.get("androidVersion")
				+ "&placeid=" + para.get("placeid")
				+ "&cplaceid=" + para.get("cplaceid")
				+ "&adid=" + para.get("adid")
				+ "&uuid=" + encryptUDID()
				+ "&phpsessid=" + sessionid;
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				qry, HttpUtility.HttpMethod.POST);
		transformsException(result);

		return Integer.parseInt(result.result);
	}

	/**
	 * Unsigned. The parameters go into the URL itself and the request body is null.
	 */
	public BBSUrl getBBSUrl(String appId) throws Exception {
		String url = BASE_URL + "?do=bbsUrl" + "&appid=" + appId ;
		HttpCallResult result = callHttpRequestAndResponse(url,
				"utf8", null, HttpUtility.HttpMethod.GET);
		transformsException(result);

		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(BBSUrl.class), result.result);
	}

	/**
	 * Fire-and-forget: the response is ignored, and nothing reports success or failure.
	 */
	public void upDataToServer(final int dataType, final String appId,
			final String mType, final String serverID, final String serverName,
					   final String userId, final String roleId, final String roleName, final String roleLevel, final String moneyNum) {
		new Thread(new Runnable() {
			// This field is initialised when the Runnable is built on the caller's thread, in
			// seconds rather than milliseconds. The sign MD5(appId + time + mType) therefore uses
			// the call time: appId "7", time 100 and mType "2" hash the string "71002".
			long time = System.currentTimeMillis() / 1000;
			@Override
			public void run() {
				String sign = MD5.getMD5String(appId + time + mType);

				String qry =  "sign=" + sign + "&time=" + time   //sign = md5(appId + time + mType)
						+ "&dataType=" + dataType + "&appid=" + appId + "&mtype=" + mType+ "&serverID=" + serverID +
						"&serverName=" + serverName + "&userid=" + userId +"&roleID=" + roleId + "&roleName=" + roleName +
						"&roleLevel=" + roleLevel + "&moneyNum=" + moneyNum;
				callHttpRequestAndResponse(BASE_DATAUP_URL,"utf8", qry, HttpUtility.HttpMethod.POST);
			}
		}).start();
	}
	
	/**
	 * Blocks the caller and uses a timestamp in seconds. The session id comes from
	 * GrBaseInfo.gSessionObj, which must already hold a session.
	 */
	public void fcm(String gameid, String truename, String idcard, String requestTag, GrRequestCallback callback) {
		String qry = null;
		String sign = null;
		long time = System.currentTimeMillis()/1000;
		String code = "<SIGN_PREFIX>#" + gameid + "#<SIGN_SUFFIX>";
		sign = MD5.getMD5String(code +time);
		qry = "sign=" + sign + "&time=" + time +"&idcard=" + idcard +"&truename=" + truename + "&do=setFcm&appid=" + gameid + "&phpsessid="+ GrBaseInfo.gSessionObj.getSessionid();

		HttpCallResult result = callHttpRequestAndResponse(BASE_URL,
				"utf8", qry, HttpUtility.HttpMethod.POST);
		// A rejected result is only printed, so the raw response string is passed to the callback
		// either way.
		try {
			super.transformsException(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GrRequestSend.doGrRequestFinished(requestTag, result.result, callback, getMainLoopHandler());
	}
}
