/*
 * Drives password recovery by email code in two steps: the get-code button requests a code, and
 * the confirm button submits it. Both validate the account (6 to 25 characters) and the email
 * before calling toFindPwd, which blocks overlapping requests, shows a progress dialog and runs
 * the request on the shared thread pool. Replies arrive in onGrRequestFinished, which clears the
 * progress dialog and the busy flag, then either opens the set-password dialog or reports the
 * error. A 60-second countdown keeps the get-code button disabled between requests and is reset
 * when a code request fails.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.GrSetPwdControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.EmailFormatCheckUtils;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrForgetPwdDialog extends GrSmallDialog implements GrListeners.OnChangePwdUsePhoneListener {
	private static final String TAG = "GrForgetPwdDialog";
	private ImageView mBackBtn;
	private TextView mTitle;
	private EditText mAccountEdit,mEmailEdit,mCodeEdit;
	private Dialog mProgressdialog = null;
	private String userAccount;
	private TextView mEmailBtn,mOnlineServiceBtn;
	private Button mConfirmBtn;
	/**
	 * Set by toFindPwd and cleared only in onGrRequestFinished, so a request that never reports
	 * back blocks all later requests.
	 */
	private boolean isChanging = false;
	public GrForgetPwdDialog(Activity activity) {
		super(activity);
	}
	
	@Override
	public void onStart() {
		onStart( 0.9, 0.9).setOnOutSideListener();

	}
	
	/**
	 * Counts down 60 s in 1 s ticks; integer division turns 59,400 ms into "59" followed by the
	 * suffix string.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
			mEmailBtn.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000)).append(getActivity().getString(R.string.gr_forgetpwd_time_count_down)).toString());	
		}

		public void onFinish() {
			mEmailBtn.setEnabled(true);//60秒后可以再次获取验证码
			mEmailBtn.setText(R.string.gr_get_email_code);
		}
	};

	
	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		getWindow().setWindowAnimations(R.style.gr_dialogWindowAnim);
		View view = inflater.inflate(R.layout.gr_forgetpwd, null);
		Log.i(TAG, "onCreate");
		return view;
	}

	@Override
	protected void initView(View view) {
		//titlebar
		this.mTitle = view.findViewById(R.id.gr_dialog_title_bar_text);
		this.mOnlineServiceBtn = view.findViewById(R.id.gr_online_service_forgetpwd);
		this.mAccountEdit = view.findViewById(R.id.gr_forgetpwd_account_dialog);
		this.mEmailEdit = view.findViewById(R.id.gr_forgetpwd_email_dialog);
		this.mCodeEdit = view.findViewById(R.id.gr_code_forgetpwd_dialog);
		this.mBackBtn = view.findViewById(R.id.gr_dialog_title_bar_button_left);

		this.mEmailBtn = view.findViewById(R.id.gr_getcode_forgetpwd_dialog);
		this.mConfirmBtn = view.findViewById(R.id.gr_account_forgetpwd_log_dialog);
		
		mOnlineServiceBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mEmailBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {
		mTitle.setText(R.string.gr_forgetpwd_title);
	}

	@Override
	public void onClick(View v) {
		if (v == mOnlineServiceBtn) {
			new GrKeFuDialog(getActivity()).show();
		}
		if(v == mBackBtn) {
			timer.cancel();
			dismiss();
		}
		if(v == mEmailBtn) {
			String email = mEmailEdit.getText().toString().trim();
			userAccount = mAccountEdit.getText().toString().trim();
			if (TextUtils.isEmpty(userAccount)) {
				ToastUtils.toastShow(getActivity(), R.string.gr_username_not_null);
			} else if (userAccount.length() < 6) {
				ToastUtils.toastShow(getActivity(), R.string.gr_username_not_less_than_six);
			} else if (userAccount.length() > 25) {
				ToastUtils.toastShow(getActivity(), R.string.gr_username_not_more_than_twenty_five);
			} else if (TextUtils.isEmpty(email)) {
				ToastUtils.toastShow(getActivity(), R.string.gr_email_not_null);
			} else if (!EmailFormatCheckUtils.isEmailLegal(email)) {
				ToastUtils.toastShow(getActivity(), R.string.gr_email_format_error);
			} else {
				// The countdown starts and the button is disabled before the request is sent; a
				// failed code request undoes both in onGrRequestFinished.
				timer.start();//启动倒计时确保60秒后可以再次获取
				mEmailBtn.setEnabled(false);//点击获取按钮后，设置不能再次点击
				toFindPwd(userAccount,email, "", 1);
			}
		}
	
		if (v == mConfirmBtn) {
			String code = mCodeEdit.getText().toString().trim();
			String email = mEmailEdit.getText().toString().trim();
			userAccount = mAccountEdit.getText().toString().trim();
			if (TextUtils.isEmpty(userAccount)) {
				ToastUtils.toastShow(getActivity(), R.string.gr_username_not_null);
			} else if (userAccount.length() < 6) {
				ToastUtils.toastShow(getActivity(), R.string.gr_username_not_less_than_six);
			} else if (userAccount.length() > 25) {
				ToastUtils.toastShow(getActivity(), R.string.gr_username_not_more_than_twenty_five);
			} else if (TextUtils.isEmpty(email)) {
				ToastUtils.toastShow(getActivity(), R.string.gr_email_not_null);
			} else if (!EmailFormatCheckUtils.isEmailLegal(email)) {
				ToastUtils.toastShow(getActivity(), R.string.gr_email_format_error);
			} else if (TextUtils.isEmpty(code)) {
				ToastUtils.toastShow(getActivity(), R.string.gr_code_not_null);
			}else{                                                 
				toFindPwd( userAccount,email, code, 2);
			}
		}
	
	}
	
	
	/**
	 * Returns true only when both strings are non-null and non-empty.
	 */
	public boolean checkInput(String name,String pwd){
		if(TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)){
			return false ;
		}else{
			return true ;
		}
	}


	private void toFindPwd(final String account, final String email, final String code, final int type)
	{
		// A second tap while a request is in flight is ignored, so the progress dialog is not
		// stacked.
		if(isChanging) {
			return;
		}
		isChanging = true;
		GrControlCenter.getInstance().setContinue(true);
		mProgressdialog = new CustProgressDialog(getActivity(), R.style.gr_LoginDialog,getActivity().getString(R.string.gr_progress_wait));
		mProgressdialog.show();
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run(){
				// Type 1 requests a code; any other value submits the entered code. In both cases
				// the type is sent as its string form, "1" or "2".
				if (type == 1) { // 获取验证码
					GrLoginControl.getInstance().startFindPasswordCode(getActivity(), account, email, String.valueOf(type), GrForgetPwdDialog.this);
				} else {// 提交验证码
					GrLoginControl.getInstance().startPasswordCodeCheck(getActivity(),account,email, code, String.valueOf(type), GrForgetPwdDialog.this);
				}
			}
		});
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onChangePwdUsePhoneListener() {
		timer.cancel();
		dismiss();
	}

	@Override
	public void onGrRequestFinished(String type, Object response) {
		// The progress dialog and the busy flag are cleared first, so the user can retry after any
		// outcome, including a null reply.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		isChanging = false; 
		CommenHttpResult result= (CommenHttpResult) response;
		if(result == null){
			ToastUtils.toastShow(getActivity(), R.string.gr_network_error);
			return;
		}
		// parseInt throws on a non-numeric type, so the type must be "1" or "2" as sent by
		// toFindPwd.
		int typeValue = Integer.parseInt(type);
		if (result.getRet() == 1) {
			if (typeValue == 1) {
				ToastUtils.toastShow(getActivity(), R.string.gr_code_sended);
			} else {
				ToastUtils.toastShow(getActivity(), R.string.gr_code_check_success);
				// This dialog is passed to the set-password dialog as its listener;
				// onChangePwdUsePhoneListener then stops the countdown and closes this dialog.
				GrSetPwdControl.createSetPwdDialog(getActivity(), this,userAccount).show();
	
			}
		}else {
			//获取验证码失败，timer 取消，可以再次获取验证码
			if(type.equals("1")){
				timer.cancel();
				mEmailBtn.setEnabled(true);//恢复获取按钮可点击
				mEmailBtn.setText(R.string.gr_get_email_code);
			}
			// Server message shown for failures of either type; a failed code check keeps the
			// entered values so they can be corrected.
			ToastUtils.toastShow(getActivity(), result.getMsg());
		}

	}

	@Override
	public void onTouchOutside() {
		// If any of the three fields has the keyboard open, an outside touch only hides the
		// keyboard; the next outside touch closes the dialog.
		boolean isOpen = Util.checkInputMethodVisible(getActivity(), mAccountEdit) || Util.checkInputMethodVisible(getActivity(), mEmailEdit) || Util.checkInputMethodVisible(getActivity(), mCodeEdit);
		Log.i("isOpen : " + isOpen);
		if(isOpen) {
			Util.hideSoftInputForDialogFragment(mAccountEdit, getActivity());
		}else {
			dismiss();
		}
	}

}
