/*
 * Lets the signed-in user change the password by entering the old password and the new one twice.
 * A confirm tap runs checks in a fixed order, stopping at the first failure with a toast. Only
 * then does it show a progress dialog and run the change request on a thread pool with this dialog
 * as callback. onGrRequestFinished closes the progress dialog and clears the isChanging flag. On
 * ret 1 it shows a success toast, updates a stored flag and closes. Otherwise it shows the server
 * message.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrChangePwdDialog extends GrSmallDialog {
	private static final String TAG = "GrChangePwdDialogFragment";
	private ImageView mBackBtn;
	private ImageView mCloseBtn;
	private TextView mTitle;
	private EditText mOldPwdEdit;
	private EditText mNewPwdEdit;
	private EditText mConfirmPwdEdit;
	private Button mConfirmBtn;
	/**
	 * Set while a change request is in flight. The confirm button stays enabled, so extra taps
	 * during a request are dropped by this flag alone.
	 */
	private boolean isChanging = false;
	private Dialog mProgressdialog = null;

	public GrChangePwdDialog(Activity context) {
		super(context);
	}

	public void onStart() {
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.gr_changepwd, null);
		Log.i(TAG, "onCreateView");
		return rootView;
	}

	@Override
	protected void initView(View rootView) {
		mTitle = rootView.findViewById(R.id.gr_dialog_title_bar_text);
		mBackBtn = rootView
				.findViewById(R.id.gr_dialog_title_bar_button_left);
		
		mCloseBtn = rootView
				.findViewById(R.id.gr_dialog_title_bar_button_right);
		
		mOldPwdEdit = rootView
				.findViewById(R.id.gr_changepwd_old_pwd);
		mNewPwdEdit = rootView
				.findViewById(R.id.gr_changepwd_new_pwd);
		mConfirmPwdEdit = rootView
				.findViewById(R.id.gr_changepwd_confirm_pwd);
		mConfirmBtn = rootView.findViewById(R.id.gr_changepwd_confirm_btn);
		
		mCloseBtn.setVisibility(View.GONE);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View rootView) {
		mTitle.setText(R.string.gr_changepwd_title);
		
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			this.dismiss();
		} else if (v == mConfirmBtn) {
			String oldPwd = mOldPwdEdit.getText().toString().trim();
			String newPwd = mNewPwdEdit.getText().toString().trim();
			String confirmPwd = mConfirmPwdEdit.getText().toString().trim();
			// Checks run in order: old password present, new password present and 6 to 25
			// characters, confirmation present and equal to the new one, then the confirmation
			// lengths. Lengths are counted after trim: "  abcdef  " becomes 6 characters and
			// passes, while "abc12" is 5 and is rejected as too short.
			if (TextUtils.isEmpty(oldPwd)) {
				ToastUtils.toastShow(getActivity(), R.string.gr_old_pwd_not_null);
				return;
			} else if (TextUtils.isEmpty(newPwd)) {
				ToastUtils.toastShow(getActivity(), R.string.gr_new_pwd_not_null);
				return;
			} else if (newPwd.length() < 6) {
				ToastUtils.toastShow(getActivity(), R.string.gr_new_pwd_not_smaller_six);
				return;
			} else if (newPwd.length() > 25) {
				ToastUtils.toastShow(getActivity(), R.string.gr_old_pwd_not_bigger_twenty_five);
				return;
			} else if (TextUtils.isEmpty(confirmPwd)) {
				ToastUtils.toastShow(getActivity(), R.string.gr_forgetpwd_confirm_pwd_not_null);
				return;
			} else if (!newPwd.equals(confirmPwd)) {
				ToastUtils.toastShow(getActivity(), R.string.gr_forgetpwd_pwd_not_same);
				return;
			} else if (confirmPwd.length() < 6) {
				ToastUtils.toastShow(getActivity(), R.string.gr_forgetpwd_confirm_pwd_not_smaller_six);
				return;
			} else if (confirmPwd.length() > 25) {
				ToastUtils.toastShow(getActivity(), R.string.gr_confirm_pwd_not_bigger_twenty_five);
				return;
			} else {
				// The account comes from GrControlCenter, not from any field in this dialog.
				toChangePwd(getActivity(),
						GrControlCenter.getInstance().getAccount(getActivity()),
						oldPwd, newPwd);
			}
		}
	}
	
	private void toChangePwd(final Context context, final String account,
			final String oldPassword, final String newpassword) {
		if (isChanging) {
			return;
		}
		this.isChanging = true;
		mProgressdialog = new CustProgressDialog(getActivity(),
				R.style.gr_LoginDialog, getActivity().getString(
						R.string.gr_progress_wait));
		mProgressdialog.show();
		 SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
	            @Override
	            public void run() {
	            	// The result class name is passed as the request type. onGrRequestFinished
	            	// casts the returned data to CommenHttpResult, so the request must deliver
	            	// that type or null.
	            	GrLoginControl.getInstance().startChangePassword(context, account, oldPassword, newpassword, CommenHttpResult.class.getName(), GrChangePwdDialog.this);
	            }
	        });
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onGrRequestFinished(String requestType, Object data) {
		// The progress dialog and the flag are reset before the null check, so a failed request
		// still allows another attempt.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		isChanging = false;
		CommenHttpResult result = (CommenHttpResult) data;
		if (null == result) {
			ToastUtils.toastShow(getActivity(), R.string.gr_network_error);
			return;
		}
		// A ret of 1 is success and shows a fixed toast. Any other ret shows the server message
		// when there is one and keeps the dialog open for another try.
		if (result.getRet() == 1) {
			ToastUtils.toastShow(getActivity(), "修改密碼成功");
			// On success the stored "solsavio_login" flag is set to false before the dialog closes.
			ImageUtils.setSharePreferences(getActivity(),
					"solsavio_login", false);
			dismiss();
		} else {
			if (result.getMsg() != null) {
				ToastUtils.toastShow(getActivity(), result.getMsg());
			}
		}
	}

	@Override
	public void onTouchOutside() {
		// If the keyboard is showing for any of the three fields, the first outside tap only hides
		// it; the call passes the old-password field. With no keyboard up, the tap closes the
		// dialog.
		boolean isOpen = Util.checkInputMethodVisible(getActivity(),mOldPwdEdit)||Util.checkInputMethodVisible(getActivity(),mNewPwdEdit)||Util.checkInputMethodVisible(getActivity(),mConfirmPwdEdit);
		Log.i("isOpen : " + isOpen);
		if (isOpen) {
			Util.hideSoftInputForDialogFragment(mOldPwdEdit, getActivity());
		} else {
			dismiss();
		}
	}
}
