/*
 * Collects an account and password, checks them locally, then registers on a pool thread while a
 * spinner overlay covers the form. isRegistering is raised in startRegister and lowered in
 * onGrRequestFinished, and it blocks every click in between. On ret 1 the dialog closes all SDK
 * dialogs and passes the stored account and password to GrControlCenter.registerSuccess. Any other
 * reply shows a toast and leaves the form open for another try. Delete icons depend on focus and
 * text, and an outside tap first hides the keyboard before it closes the dialog.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.personcenter.fragment.GrRegisterAgreementDialog;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.model.RegisterModel;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * 注册: account and password with an agreement box; a new account is logged in at once.
 */
public class GrRegisterDialog extends GrSmallDialog {
	private static final String TAG = "GrRegisterDialog";
	private ImageView mBackBtn;
	private TextView mTitle;
	private EditText mAccount;
	private EditText mPassword;
	private ImageView mDeleteAccount;
	private ImageView mDeletePassword;
	private Button mRegisterButton;
	private CompoundButton mAgreementBox;
	private TextView mAgreementLink;
	private CompoundButton mShowPwdBox;
	private View mRegisterProgress; // 注册中遮罩
	private ImageView mImageRemote; // 旋转小转盘
	/**
	 * True from startRegister until onGrRequestFinished; while it is set, onClick does nothing.
	 */
	private boolean isRegistering = false;
	/**
	 * Copies of the typed text taken at submit time, so edits made while waiting do not change
	 * what registerSuccess receives.
	 */
	private String mAccountText;
	private String mPasswordText;

	public GrRegisterDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void onStart() {
		// Sizes the window to 90% of each screen side with the 4:3 cap and routes outside taps to
		// the onTouchOutside override below.
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		getWindow().setWindowAnimations(R.style.gr_dialogWindowAnim);
		return inflater.inflate(R.layout.gr_register, null);
	}

	@Override
	protected void initView(View vi) {
		mBackBtn = vi.findViewById(R.id.gr_dialog_title_bar_button_left);
		mBackBtn.setOnClickListener(this);
		mTitle = vi.findViewById(R.id.gr_dialog_title_bar_text);

		mAccount = vi.findViewById(R.id.gr_account_register_account_dialog);
		mPassword = vi.findViewById(R.id.gr_account_register_password_dialog);
		mDeleteAccount = vi.findViewById(R.id.gr_register_del_account_dialog);
		mDeleteAccount.setOnClickListener(this);
		mDeletePassword = vi.findViewById(R.id.gr_register_del_password_dialog);
		mDeletePassword.setOnClickListener(this);

		mRegisterButton = vi.findViewById(R.id.gr_account_register_log_dialog);
		mRegisterButton.setOnClickListener(this);
		mAgreementBox = vi.findViewById(R.id.gr_cbox_register_agreement);
		mAgreementLink = vi.findViewById(R.id.gr_tv_register_agreement);
		mAgreementLink.setOnClickListener(this);

		mShowPwdBox = vi.findViewById(R.id.gr_cbox_showpwd);
		// Checked shows the password as plain text through HideReturnsTransformationMethod;
		// unchecked masks it again.
		mShowPwdBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mPassword.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
						: PasswordTransformationMethod.getInstance());
				// The cursor is put back at the end of the text after the display switch.
				mPassword.setSelection(mPassword.getText().length());
			}
		});

		mImageRemote = vi.findViewById(R.id.gr_register_remote);
		mRegisterProgress = vi.findViewById(R.id.gr_register_progress);
		// The overlay stays hidden until a request starts.
		mRegisterProgress.setVisibility(View.GONE);
		Log.i(TAG, "onCreate");
	}

	@Override
	protected void updata(View vi) {
		mTitle.setText(R.string.gr_register_title);
		// The delete icon is recomputed only when focus changes. For example, focusing a field
		// that holds "abc" shows the icon, and leaving the field hides it.
		mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String account = mAccount.getText().toString();
				if (hasFocus && !account.equals("")) {
					mDeleteAccount.setVisibility(View.VISIBLE);
				} else {
					mDeleteAccount.setVisibility(View.GONE);
				}
			}
		});
		mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String password = mPassword.getText().toString();
				if (hasFocus && !password.equals("")) {
					mDeletePassword.setVisibility(View.VISIBLE);
				} else {
					mDeletePassword.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while the request is in flight.
		if (isRegistering) {
			return;
		}
		if (v == mRegisterButton) {
			String account = mAccount.getText().toString();
			String password = mPassword.getText().toString();
			// Input is checked before the agreement box, so an invalid account shows its toast
			// even when the box is unchecked.
			if (!checkRegisterInputText(account, password)) {
				return;
			}
			if (!mAgreementBox.isChecked()) {
				ToastUtils.toastShow(getActivity(), R.string.gr_agree_register_agreement);
				return;
			}
			startRegister(account, password);
		} else if (v == mAgreementLink) {
			new GrRegisterAgreementDialog(getActivity()).show();
		} else if (v == mBackBtn) {
			dismiss();
		} else if (v == mDeleteAccount) {
			// The icon is hidden here by hand because clearing the text does not change focus, so
			// the focus listener would not run.
			mAccount.setText("");
			mDeleteAccount.setVisibility(View.GONE);
		} else if (v == mDeletePassword) {
			mPassword.setText("");
			mDeletePassword.setVisibility(View.GONE);
		}
	}

	/** The login dialog's rules: account 6 to 25 characters, password at least 6. */
	private boolean checkRegisterInputText(String account, String password) {
		// For example, 5 characters fail, 6 to 25 pass and 26 fail; a null account also fails.
		if (account == null || account.length() < 6 || account.length() > 25) {
			ToastUtils.toastShow(getActivity(), R.string.gr_grAcount_check);
			return false;
		}
		// The password has a lower bound of 6 and no upper bound.
		if (password == null || password.length() < 6) {
			ToastUtils.toastShow(getActivity(), R.string.gr_password_null);
			return false;
		}
		return true;
	}

	private void startRegister(final String account, final String password) {
		// The flag is raised before the pool task is queued, so a second tap during the request is
		// ignored.
		isRegistering = true;
		mAccountText = account;
		mPasswordText = password;
		mRegisterProgress.setVisibility(View.VISIBLE);
		// A linear interpolator makes the spinner turn at constant speed instead of easing in and
		// out.
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.gr_login_anim);
		animation.setInterpolator(new LinearInterpolator());
		mImageRemote.startAnimation(animation);
		// The network call runs on the shared pool, and this dialog receives the reply in
		// onGrRequestFinished.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				GrLoginControl.getInstance().startRegister(getActivity(), account, password,
						RegisterModel.class.getName(), GrRegisterDialog.this);
			}
		});
	}

	@Override
	public void onGrRequestFinished(String type, Object object) {
		// The flag and overlay are reset before the result is examined, so every outcome, null
		// included, leaves the form usable again.
		isRegistering = false;
		mImageRemote.clearAnimation();
		mRegisterProgress.setVisibility(View.GONE);
		RegisterModel result = (RegisterModel) object;
		// Unlike the fast-register dialog, this one stays open after a network error so the player
		// can retry.
		if (result == null) {
			ToastUtils.toastShow(getActivity(), R.string.gr_network_error);
			return;
		}
		if (result.getRet() == 1) {
			ToastUtils.toastShow(getActivity(), R.string.gr_register_success);
			dismiss();
			GrLoginControl.clearAllDialog();
			// Logs in like the login button: account type 1, typed password sent as is.
			GrAPI.CTRL_TYPE = GrAPI.CTRL_LOGIN_SOLSAVIO;
			ImageUtils.setSharePreferences(getActivity(), "solsavio_account_type", "1");
			// The stored copies are sent here, not the current field text.
			GrControlCenter.getInstance().registerSuccess(getActivity(), mAccountText, mPasswordText, true);
		} else if (result.getMsg() != null) {
			ToastUtils.toastShow(getActivity(), result.getMsg());
		} else {
			// With no server message, the error-code label is followed by the raw error value.
			ToastUtils.toastShow(getActivity(), getActivity().getString(R.string.gr_error_code) + " : " + result.getError());
		}
	}

	@Override
	public void onTouchOutside() {
		// An outside tap while either field has the keyboard open only hides the keyboard; the
		// next outside tap, with the keyboard closed, dismisses the dialog.
		boolean isOpen = Util.checkInputMethodVisible(getActivity(), mAccount)
				|| Util.checkInputMethodVisible(getActivity(), mPassword);
		if (isOpen) {
			Util.hideSoftInputForDialogFragment(mAccount, getActivity());
		} else {
			dismiss();
		}
	}
}
