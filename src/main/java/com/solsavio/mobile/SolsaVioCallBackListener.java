/*
 * Holds static slots for the game's callbacks, plus abstract listener types that turn a Message
 * into a typed call. Each listener reads an integer state from Message.what and dispatches it.
 * OnLoginProcessListener sends -81 and -82 to finishLogoutProcess and any other value to
 * finishLoginProcess. OnExitPlatformListener is a plain interface with no message handling.
 */
package com.solsavio.mobile;

import android.os.Handler;
import android.os.Message;

public class SolsaVioCallBackListener {
	public static Handler mHandler;
	/**
	 * 充值回调接口。
	 */
	public static OnPayProcessListener mOnPayProcessListener;
	/**
	 * 用户登录回调接口。
	 */
	public static OnLoginProcessListener mOnLoginProcessListener;

	/**
	 * 用户注册回调。
	 */
	public static OnCallbackListener mRegisterListener;
	
	/**
	 * 修改密码回调。
	 */
	public static OnCallbackListener mChangePasswordListener;
	
	/**
	 * 用户注销回调接口。
	 */
	public static OnCallbackListener mLogoutListener;
	
	/**
	 * 用户退出平台接口。
	 */
	public static OnExitPlatformListener mExitPlatformListener;


	/**状态回调监听接口*/
	public static abstract class OnCallbackListener extends GrCallBackBaseListener{
		/**
		 * Callers deliver a state as the message's what, e.g. through sendEmptyMessage in
		 * SolsaVioVisionUpdate, and it arrives here unchanged.
		 */
		@Override
		public void handleMessage(Message msg) {
			callback(msg.what);
		}
		public abstract void callback(int state);
	}
	
	/**
	 * 登录/注销回调监听接口
	 */
	public static abstract class OnLoginProcessListener extends GrCallBackBaseListener{
		@Override
		public void handleMessage(Message msg) {
			// -81 和 -82 为注销结果，其余为登录结果
			if(msg.what != -82 && msg.what != -81)
				finishLoginProcess(msg.what);
			else
				finishLogoutProcess(msg.what);
		}
		/**登录回调接口处理 finishLoginProcess(int state)*/
		public abstract void finishLoginProcess(int state);
		/**注销回调接口处理finishLogoutProcess(int state)*/
		public abstract void finishLogoutProcess(int state);
		
	}
	
	/**游戏支付回调监听接口*/
	public static abstract class OnPayProcessListener extends GrCallBackBaseListener{
		@Override
		public void handleMessage(Message msg) {
			finishPayProcess(msg.what);
		}
		public abstract void finishPayProcess(int state);
	}
	
	/**游戏退出接口*/
	public interface OnExitPlatformListener
	{
		void onExitPlatform();
	}

}
