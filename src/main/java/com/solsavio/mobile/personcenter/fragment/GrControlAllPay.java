/*
 * Asks PayService for payment order data for Alipay, WeChat and a Heepay WeChat flow. Each call
 * sends the app id and key from GrBaseInfo, ids read through CommonFunctionUtils, and the stored
 * "solsavio_login_platformType" value as a string. The service call runs on the calling thread.
 * The Alipay and WeChat methods pass their result, null after an exception, to
 * GrRequestSend.doGrRequestFinished with a main-looper Handler. The Heepay method returns its
 * result directly.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.model.HeepayInfo;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.sdk.net.service.PayService;
import com.solsavio.sdk.net.utilss.GrRequestSend;

public class GrControlAllPay {


	/**
	 * Static and shared by all instances; each constructor replaces it, and getMainLoopHandler
	 * creates it lazily if no instance has been built yet.
	 */
	private static Handler mMainLoopHandler;
	private String alipayId = null;
	private Context mContext;

	private static final String TAG = "GrControlAllPay";
	private static final Object object = new Object();


	public GrControlAllPay(Context context) {
		mContext = context;
		mMainLoopHandler = new Handler(Looper.getMainLooper());
	}

	public static Handler getMainLoopHandler() {
		if (mMainLoopHandler == null) {
			mMainLoopHandler = new Handler(Looper.getMainLooper());
		}
		return mMainLoopHandler;
	}

	public String getAlipayId() {
		return alipayId;
	}

	public void setAlipayId(String alipayId) {
		this.alipayId = alipayId;
	}

	/**
	 * This overload performs the upload, unlike the no-argument getter. The agent id and site id
	 * are read from mContext.
	 */
	public void getAlipayId(String serverId, String payMoney, String userName,
			String orderId, String requestTag, GrRequestCallback requestCallback ){
			String appid = GrBaseInfo.gAppId;
			String appkey = GrBaseInfo.gAppKey;
			PayService payService = new PayService();
			RechargeWebJavaBean aliRechargeWebJavaBean = null;
			try {
				aliRechargeWebJavaBean = payService
						.alipayUpload(
								appid,
								appkey,serverId,payMoney,userName,CommonFunctionUtils.getAgentId(mContext),CommonFunctionUtils.getSiteId(mContext),orderId,
							     ImageUtils.getIntKeyForValue(mContext, "solsavio_login_platformType")+"");


			    } catch (Exception e) {
					// A failure is logged and leaves the bean null, and execution still falls
					// through to the callback below.
					Log.e(TAG,"getAlipayId exc:"+e.toString());
				e.printStackTrace();
			     }
			// The callback is reached on both success and failure, with a null bean when the
			// service call threw.
			GrRequestSend.doGrRequestFinished(requestTag,aliRechargeWebJavaBean, requestCallback, getMainLoopHandler());

	}
	
	/**
	 * Same flow as getAlipayId, but the caller passes the agent id and the order id.
	 */
	public void getWechatId(String serverId, String payMoney, String userName,
			String agentId, String orderId, String requestTag, GrRequestCallback requestCallback ){
			String appid = GrBaseInfo.gAppId;
			String appkey = GrBaseInfo.gAppKey;
			PayService payService = new PayService();
			RechargeWebJavaBean rechargeWebJavaBean = null;
			try {
				rechargeWebJavaBean = payService
						.wechatUpload(
								appid,
								appkey,serverId,payMoney,userName,agentId,orderId,CommonFunctionUtils.getSiteId(mContext),
							     ImageUtils.getIntKeyForValue(mContext, "solsavio_login_platformType")+"");


			    } catch (Exception e) {
					Log.e(TAG,"getAlipayId exc:"+e.toString());
				e.printStackTrace();
			     }
			GrRequestSend.doGrRequestFinished(requestTag,rechargeWebJavaBean, requestCallback, getMainLoopHandler());

	}
	
	/**
	 * Runs on the calling thread and returns null after any exception, with no callback. It adds
	 * the corps id and the order URL to the usual app and site fields.
	 */
	public HeepayInfo heepayWechatUpload(String orderID, String goodsName, String goodsNumber,
			String orderDescribe, String orderURL) {
		HeepayInfo heepayInfo = null;
		String appid = GrBaseInfo.gAppId;
		String appkey = GrBaseInfo.gAppKey;
		PayService payService = new PayService();
		try {
			heepayInfo = payService
					.heepayWechatUpload(
							appid,
							appkey,orderID,goodsName,goodsNumber,orderDescribe,CommonFunctionUtils.getCorpsId(mContext),orderURL,CommonFunctionUtils.getSiteId(mContext),
							ImageUtils.getIntKeyForValue(mContext, "solsavio_login_platformType")+"");
		} catch (Exception  e) {
			Log.e(TAG,"getAlipayId exc:"+e.toString());
			e.printStackTrace();
		}
		return heepayInfo;
	}



}
