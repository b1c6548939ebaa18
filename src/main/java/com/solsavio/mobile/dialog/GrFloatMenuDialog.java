/*
 * Shows the account menu: the current account, rows for email binding, password change, customer
 * service and gifts, plus a logout entry. updata fills the view, hides the password rows for
 * account types 2 and 3, and starts a background "userinfo" request whose answer arrives in
 * onGrRequestFinished, where the email row is enabled or disabled and a not-bound tip may appear
 * at most once per day per account. Logout opens a confirm tip that calls back into confirm(),
 * which logs out and resets stored login state on the UI thread. OnDataUpdate keeps the
 * new-message badge in step with GrCheckMsg counts.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.GrGUIConcrete;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.dialogfragment.GrTipDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.personcenter.fragment.GrBindingEmailDialog;
import com.solsavio.mobile.personcenter.fragment.GrChangePwdDialog;
import com.solsavio.mobile.personcenter.fragment.GrGiftDialog;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.GrCheckMsg;
import com.solsavio.statistics.util.ToastUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GrFloatMenuDialog extends GrSmallDialog implements GrTipDialog.ConfirmClose{
	private TextView mTitleTv;
	private ImageView mBackBtn,mCloseBtn;
	private LinearLayout mBindEmail,mChangePwd,mGift,mKF,mInvisible;
	private TextView mLogout,mNewMsg;
	private TextView mAccount,mEmailStateTv;
	private String mAccountText;
	/**
	 * Unread message count read from preferences in updata; it only decides whether the badge
	 * starts visible.
	 */
	private int count;
	public GrFloatMenuDialog (Activity activity) {
		super(activity);
	}
	
	@Override
	public void onStart() {
		onStart( 0.9, 0.9);
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gr_float_menu, null);
	}

	@Override
	protected void initView(View view) {
		this.mTitleTv = view.findViewById(R.id.gr_dialog_title_bar_text);
		this.mBackBtn = view.findViewById(R.id.gr_dialog_title_bar_button_left);
		this.mCloseBtn = view.findViewById(R.id.gr_dialog_title_bar_button_right);
		
		this.mAccount = view.findViewById(R.id.gr_current_account);
		this.mLogout = view.findViewById(R.id.gr_swap_account);
		
		this.mBindEmail = view.findViewById(R.id.gr_personal_center_bind_email_layout);
		this.mChangePwd = view.findViewById(R.id.gr_personal_center_changepwd_layout);
		this.mKF = view.findViewById(R.id.gr_personal_center_msg_layout);
		this.mGift = view.findViewById(R.id.gr_personal_center_gift_layout);
		this.mInvisible = view.findViewById(R.id.gr_personal_center_invisible_layout);
		
		this.mEmailStateTv = view.findViewById(R.id.gr_email_status);
		this.mNewMsg = view.findViewById(R.id.gr_new_msg_dialog);
		
		mLogout.setOnClickListener(this);
		mBindEmail.setOnClickListener(this);
		mBindEmail.setClickable(false);//未绑定邮箱可以点击弹出绑定邮箱对话框,默认不能点击
		mChangePwd.setOnClickListener(this);
		mKF.setOnClickListener(this);
		mGift.setOnClickListener(this);
		mCloseBtn.setVisibility(View.VISIBLE);
		mBackBtn.setVisibility(View.GONE);
		mBackBtn.setOnClickListener(this);
		mCloseBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {
		mTitleTv.setText(R.string.gr_member_title);
		mAccountText = GrAPI.getInstance().grGetAccount(getActivity());
		mAccount.setText(String.format(getActivity().getString(R.string.gr_member_account),mAccountText));
		String accountType = ImageUtils.getStringKeyForValue(getActivity(), "solsavio_account_type");
		// A missing stored account type is treated as type 1, which keeps the password rows shown.
		if(accountType.equals("")){
			accountType = "1";
		}
		//账号类型为2或3时不能修改密码
		if(accountType.equals("2") || accountType.equals("3")) {
			mChangePwd.setVisibility(View.GONE);
			mInvisible.setVisibility(View.INVISIBLE);
		}
		//请求网络，判断当前账号是否绑定email
		grUserInfo(getActivity(), mAccountText, GrBaseInfo.gSessionObj.getSessionid());
		// The badge is only ever made visible here; hiding it is left to OnDataUpdate when a count
		// of zero arrives.
		count = ImageUtils.getIntKeyForValue(getActivity(), "SOLSAVIO_MSG_COUNT");
		if(count>0) {
			mNewMsg.setVisibility(View.VISIBLE);
		}
	}
	
	private void grUserInfo(final Activity activity,final String username,final String sessionid){
		// The request runs on the shared pool rather than the UI thread, and passes this dialog as
		// the listener so the reply lands in onGrRequestFinished with type "userinfo".
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				GrLoginControl.getInstance().startGetUserInfoThread(activity, username, sessionid,"userinfo",GrFloatMenuDialog.this);
			}
		});
	}

	private void showTipDialog(Activity activity,int msgType){
		// Type 0 is built without a ConfirmClose listener; every other type passes this dialog, so
		// a confirm in that tip leads to confirm() below.
		if(msgType ==0){
			new GrTipDialog(getActivity(), msgType).show();
		}else{
			new GrTipDialog(getActivity(), msgType,GrFloatMenuDialog.this).show();
		}
	}
	@Override
	public void onClick(View v) {
		// Independent checks rather than else-if, so each view maps to exactly one branch; the
		// back button is hidden and has no branch.
		if (v == mCloseBtn) {
			dismiss();
		}
		if(v == mLogout) {
			showTipDialog(getActivity(),1);
		}
		if(v == mBindEmail) {
			new GrBindingEmailDialog(getActivity()).show();
		}
		if(v == mChangePwd) {
			new GrChangePwdDialog(getActivity()).show();
		}
		if(v == mKF) {
			new GrKeFuDialog(getActivity()).show();
		}
		if(v == mGift) {
			new GrGiftDialog(getActivity()).show();
		}
	}

	@Override
	public void onGrRequestFinished(String type, Object response) {
		// Replies of any other type are ignored.
		if(type.equals("userinfo")){
		    String userInfo = (String) response;
		    // A null reply only shows a network-error toast; the next check then skips parsing.
		    if(userInfo == null){
		    	ToastUtils.toastShow(getActivity(), R.string.gr_network_error);
		   }
		  // Replies that are not a JSON object are dropped silently, and so are objects whose
		  // "ret" is not "1", leaving the email row in its default unclickable state.
		  if(	userInfo !=null && userInfo.startsWith("{")){
			try {
				JSONObject object = new JSONObject(userInfo);
				String ret = object.optString("ret");
				if(ret.equals("1")){
					JSONObject dataobj = object.getJSONObject("data");
					String email = dataobj.optString("email");
					if(email!= null && !email.equals("")){
						mBindEmail.setClickable(false);
						mEmailStateTv.setText(R.string.gr_email_binding_success);
						GrBaseInfo.gSessionObj.setBindEmail(email);
					}else{
						//如果未绑定邮箱，则弹出绑定邮箱对话框,未绑定邮箱可以点击弹出绑定邮箱对话框,并不能是设置里面没有弹出绑定邮箱
						mBindEmail.setClickable(true);
						mEmailStateTv.setText(R.string.gr_email_binding_no);
						//按天计算，每天最多提示一次
						String lastDay =ImageUtils.getStringKeyForValue(getActivity(), "solsavio_not_bind_last_time_"+mAccountText);
						// Day number since the epoch, using integer division by 86,400,000 ms, so
						// days roll over at UTC midnight; for example, a stored 19999 and today
						// 20000 give a difference of 1, so the tip shows and 20000 is saved.
						String today=String.valueOf(new Date().getTime()/DateUtils.DAY_IN_MILLIS);;
						if(!lastDay.equals("")){
							// If the stored day is today or later, daysSinceLast is 0 or negative and
							// nothing shows.
							long daysSinceLast=Long.valueOf(today)-Long.valueOf(lastDay);
							if(daysSinceLast>0)
							{
								ImageUtils.setSharePreferences(getActivity(), "solsavio_not_bind_last_time_"+mAccountText,today);
								showTipDialog(getActivity(),0);//指定tip类型
							}
						}else{
							// No stored day for this account means the tip has never shown, so it
							// shows now and today becomes the baseline.
							ImageUtils.setSharePreferences(getActivity(), "solsavio_not_bind_last_time_"+mAccountText,today);
							showTipDialog(getActivity(),0);//指定tip类型
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		  }
		}
	}

	@Override
	public void confirm() {
		GrAPI.getInstance().grLogout(getActivity(), new SolsaVioCallBackListener.OnCallbackListener() {
			@Override
			public void callback(final int RetCode) {
				// The logout callback is not assumed to be on the main thread, so all view and
				// state changes are posted to it.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try{
							if(RetCode == -81){
								//隐藏气泡
								GrFloatView.getInstance().onDestroyFloatView();
							}
							//把返回码回调给登录流程监听者
							if(SolsaVioCallBackListener.mOnLoginProcessListener != null){
								SolsaVioCallBackListener.mOnLoginProcessListener.sendEmptyMessage(RetCode);
							}
							// Stored login, role, server and contact values are reset so the next
							// start does not log in automatically or reuse the old role.
							ImageUtils.setSharePreferences(getActivity(), "GR_COM_PLATFORM_SUCCESS", false);//退出账号，开启免登陆失败
							ImageUtils.setSharePreferences(getActivity(), "solsavio_login", false);//退出账号，开启免登陆失败
							ImageUtils.setSharePreferences(getActivity(), "solsavio_uid", 0);
							ImageUtils.setSharePreferences(getActivity(), "solsavio_roleid", "");
							ImageUtils.setSharePreferences(getActivity(), "solsavio_role", "");
							ImageUtils.setSharePreferences(getActivity(), "solsavio_servername", "");
							ImageUtils.setSharePreferences(getActivity(), "solsavio_kfaddress_email", "");
							
							// Everything sits in one try block, so an exception in any step skips
							// the steps after it, including dismiss.
							GrBaseInfo.gSessionObj = null;
							GrAPI.CTRL_TYPE = -1;//置为账号控制类型初始状态
							dismiss();
						}catch(Exception e){
							e.printStackTrace();
						}
					
					}
				});			
			}
		});
	}

	@Override
	public void notifyData(Object data) {
		GrGUIConcrete.notifyData(data);
	}

	@Override
	public void OnDataUpdate(Object data) {
		// Other data types leave the badge unchanged.
		if(data instanceof GrCheckMsg){
			if(((GrCheckMsg)data).getCount()>0){
				mNewMsg.setVisibility(View.VISIBLE);
			}else{
				mNewMsg.setVisibility(View.GONE);
			}
		}
		
	}
}
