/*
 * Resets the password of the account passed to the constructor. The user types a new password
 * twice, and both fields accept at most 18 ASCII letters or digits. The confirm button checks the
 * pair. toFindPwd then shows a progress dialog and starts the reset request on a pool thread,
 * passing this dialog as the callback. onGrRequestFinished closes the progress dialog and clears
 * the in-flight flag. When ret is 1 it stores the MD5 of the new password, notifies the listener
 * and closes the dialog.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.LoginFilter;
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
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * 忘记密码界面
 * 
 */
public class GrSetPwdDialog extends GrSmallDialog {

	private static final String TAG = "GrSetPwdDialog";

	/**
	 * Set by toFindPwd and cleared in onGrRequestFinished, so repeated confirm taps send only one
	 * reset request at a time.
	 */
	private boolean isChanging = false;
	private Dialog mProgressdialog = null;
	private GrListeners.OnChangePwdUsePhoneListener mOnChangePwdUsePhoneListener = null;
	private EditText mPwdEdit;
	private EditText mConfermEdit;
	private ImageView mDeletePwd;
	private ImageView mDeleteConferm;
	private ImageView mBackBtn;
	private Button mConfirmBtn;
	private TextView mTitle;
	private String account = null;

	public GrSetPwdDialog(Activity activity, GrListeners.OnChangePwdUsePhoneListener listener, String account) {
		super(activity);
		mOnChangePwdUsePhoneListener = listener;
		this.account = account;
	}

	@Override
	public void onStart() {
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		getWindow().setWindowAnimations(R.style.gr_dialogWindowAnim);
		return inflater.inflate(R.layout.gr_setpwd, null);
	}

	@Override
	protected void initView(View view) {
		mPwdEdit = view.findViewById(R.id.gr_setpwd_account_dialog);
		mConfermEdit = view.findViewById(R.id.gr_setpwd_password_dialog);
		mTitle = view.findViewById(R.id.gr_dialog_title_bar_text);
		
		// The length filter caps input at 18 characters, and the generic username filter drops any
		// typed or pasted character that isAllowed rejects. For example, pasting "ab_c!1" leaves
		// "abc1".
		mPwdEdit.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(18),
				new LoginFilter.UsernameFilterGeneric() {	
					@Override
					public boolean isAllowed(char c) {
						return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) != -1;
					}
				}
		});
		mConfermEdit.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(18),
				new LoginFilter.UsernameFilterGeneric() {	
					@Override
					public boolean isAllowed(char c) {
						return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) != -1;
					}
				}
		});
		
		mBackBtn = view.findViewById(R.id.gr_dialog_title_bar_button_left);
		mBackBtn.setOnClickListener(this);
		
		mDeletePwd = view.findViewById(R.id.gr_setpwd_del_account_dialog);
		mDeletePwd.setOnClickListener(this);
		
		mDeleteConferm = view.findViewById(R.id.gr_setpwd_del_password_dialog);
		mDeleteConferm.setOnClickListener(this);
		
		mConfirmBtn = view.findViewById(R.id.gr_setpwd_log_dialog);
		mConfirmBtn.setOnClickListener(this);
		
		Log.i(TAG, "onCreate");
	}

	@Override
	protected void updata(View view) {
		mTitle.setText(R.string.gr_forgetpwd_title);
		// A clear icon appears only when its field gains focus with text already in it, and it
		// hides when focus leaves. Typing alone does not change it, because visibility is updated
		// only here and in onClick.
		mPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String pwd = mPwdEdit.getText().toString();
				if(hasFocus) {
					if(pwd != null && !pwd.equals("")) {
						mDeletePwd.setVisibility(View.VISIBLE);
					}
				} else {
					mDeletePwd.setVisibility(View.GONE);
				}
			}
		});
		
		mConfermEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String confirmPwd = mConfermEdit.getText().toString();
				if(hasFocus) {
					if(confirmPwd != null && !confirmPwd.equals("")) {
						mDeleteConferm.setVisibility(View.VISIBLE);
					}
				} else {
					mDeleteConferm.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each clear button empties its field and hides itself, so the icon does not linger over
		// an empty field.
		if(v == mDeletePwd) {//清除密码
			mPwdEdit.setText("");
			mDeletePwd.setVisibility(View.GONE);
		}
		
		if(v == mDeleteConferm) {//清除确认密码
			mConfermEdit.setText("");
			mDeleteConferm.setVisibility(View.GONE);
		}
		
		if(v == mBackBtn) {//按退出键
			dismiss();
		}
		
		// Checks run in order, and the first failure shows its toast and stops. The order is: new
		// password empty, new password shorter than 6, confirmation empty, the two differ. Both
		// values are trimmed first, so "  abc123 " counts as "abc123".
		if(v == mConfirmBtn) {//确认修改	
			String pwd = mPwdEdit.getText().toString().trim();
			String confermPwd = mConfermEdit.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				ToastUtils.toastShow(getActivity(), R.string.gr_forgetpwd_new_pwd_not_null);
				return;
			}
			if ((pwd + "").length() < 6) {
				ToastUtils.toastShow(getActivity(), R.string.gr_forgetpwd_new_pwd_not_smaller_six);
				return;
			}
			if (TextUtils.isEmpty(confermPwd)) {
				ToastUtils.toastShow(getActivity(), R.string.gr_forgetpwd_confirm_pwd_not_null);
				return;
			}
			if (!pwd.equals(confermPwd)) {
				ToastUtils.toastShow(getActivity(), R.string.gr_forgetpwd_pwd_not_same);
				return;
			}
			
			if ((confermPwd + "").length() < 6) {
				ToastUtils.toastShow(getActivity(), R.string.gr_forgetpwd_confirm_pwd_not_smaller_six);
				return;
			}
			// The account comes from the constructor, not from either field. The first field holds
			// the new password despite its id.
			toFindPwd(account, pwd);
		}
	}

	private void toFindPwd(final String account, final String password) {
		// Guards against a second request while one is still pending.
		if (isChanging) {
			return;
		}
		isChanging = true;

		GrControlCenter.getInstance().setContinue(true);
		mProgressdialog = new CustProgressDialog(getActivity(), R.style.gr_LoginDialog, getActivity().getString(R.string.gr_progress_wait));

		mProgressdialog.show();

		// The network call runs off the UI thread. Its result comes back through
		// onGrRequestFinished because this dialog is passed as the listener.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				GrLoginControl.getInstance().startFindPassword(getActivity(), account, password, CommenHttpResult.class.getName(), GrSetPwdDialog.this);
			}
		});

	}

	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onGrRequestFinished(String type, Object object) {
		// The progress dialog is closed and the flag cleared before any result check, so even a
		// null result lets the user try again.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		isChanging = false;
		CommenHttpResult result = (CommenHttpResult) object;
		// A null result is treated as a network failure.
		if (result == null) {
			ToastUtils.toastShow(getActivity(), R.string.gr_network_error);
			return;
		}
		if (result.getRet() == 1) {
			ToastUtils.toastShow(getActivity(), R.string.gr_reset_pwd_success);
			// 保存重置后密码的md5
			ImageUtils.setSharePreferences(getActivity(), "solsavio_password", MD5.getMD5String(mPwdEdit.getText().toString().trim()));
			// After the MD5 is saved, the listener is told and the back button is clicked in code,
			// which runs the same dismiss path as a user tap.
			mOnChangePwdUsePhoneListener.onChangePwdUsePhoneListener();
			mBackBtn.performClick();
		} else {
			// Any ret other than 1 shows the message returned by the server.
			ToastUtils.toastShow(getActivity(), result.getMsg());
		}
	}
	
	 /**
     * 
     * 按外部
    */
    @Override
    public void onTouchOutside() {
    	// The first tap outside only hides the soft keyboard when it is open for either field. A
    	// tap with no keyboard showing closes the dialog.
    	boolean isOpen = (Util.checkInputMethodVisible(getActivity(), mPwdEdit) || Util
				.checkInputMethodVisible(getActivity(), mConfermEdit));
    	Log.i("isOpen : " +isOpen);
    	if (isOpen) {
			Util.hideSoftInputForDialogFragment(mPwdEdit, getActivity());
		} else {
			 dismiss();
		}
    }

}
