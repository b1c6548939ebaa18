/*
 * On creation, asks GrLoginControl on a pool thread for a random account, then fills the read-only
 * fields in onGrRequestFinished and enables confirm. Confirm needs the agreement box checked. It
 * then sets the login mode and account type, closes this and the other SDK dialogs, and passes the
 * account and password to GrControlCenter.registerSuccess. A null or failed reply shows a toast
 * and closes the dialog.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.solsavio.sdk.net.model.FastRegResult;
import com.solsavio.statistics.util.ToastUtils;

/**
 * 快速注册: the server makes a random account; it is shown to the player and logged in on
 * confirm.
 */
public class GrFastRegDialog extends GrSmallDialog {
	private static final String TAG = "GrFastRegDialog";
	private ImageView mBackBtn;
	private TextView mTitle;
	private TextView mAccount;
	private TextView mPassword;
	private TextView mTip;
	private CompoundButton mAgreementBox;
	private TextView mAgreementLink;
	private Button mConfirmButton;
	/**
	 * Set only by a successful reply; confirm is enabled only after that, so registerSuccess
	 * receives the server's values.
	 */
	private String mAccountText;
	private String mPasswordText;

	public GrFastRegDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void onStart() {
		// Sizes the window to 90% of each screen side, subject to GrSmallDialog's 4:3 cap. Because
		// onTouchOutside is not overridden, an outside tap dismisses the dialog.
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		// The enter and exit animation is set while the window exists, before the content is
		// inflated.
		getWindow().setWindowAnimations(R.style.gr_dialogWindowAnim);
		return inflater.inflate(R.layout.gr_fast_reg, null);
	}

	@Override
	protected void initView(View vi) {
		mBackBtn = vi.findViewById(R.id.gr_dialog_title_bar_button_left);
		mBackBtn.setOnClickListener(this);
		mTitle = vi.findViewById(R.id.gr_dialog_title_bar_text);
		mAccount = vi.findViewById(R.id.gr_account_fast_register_account_dialog);
		mPassword = vi.findViewById(R.id.gr_account_fast_register_password_dialog);
		// Shown only: the server's account is the one logged in with.
		mAccount.setKeyListener(null);
		mPassword.setKeyListener(null);
		mTip = vi.findViewById(R.id.gr_fast_register_text);
		mAgreementBox = vi.findViewById(R.id.gr_cbox_fast_register_agreement);
		mAgreementLink = vi.findViewById(R.id.gr_tv_fast_register_agreement);
		mAgreementLink.setOnClickListener(this);
		mConfirmButton = vi.findViewById(R.id.gr_account_fast_register_log_dialog);
		mConfirmButton.setOnClickListener(this);
		// Usable once the server has sent the account.
		mConfirmButton.setEnabled(false);

		// The request runs on the shared pool so the network call stays off the UI thread. This
		// dialog is the callback that receives the reply.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				GrLoginControl.getInstance().getRandomAccount(getActivity(),
						FastRegResult.class.getName(), GrFastRegDialog.this);
			}
		});
		Log.i(TAG, "onCreate");
	}

	@Override
	protected void updata(View vi) {
		// Only static texts are set here; the account fields are filled later by the reply.
		mTitle.setText(R.string.gr_fast_register_title);
		mTip.setText(R.string.gr_fastreg_snap_shot_tip);
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirmButton) {
			if (!mAgreementBox.isChecked()) {
				ToastUtils.toastShow(getActivity(), R.string.gr_agree_register_agreement);
				return;
			}
			// Logs in like the login button: account type 1, password sent as is.
			GrAPI.CTRL_TYPE = GrAPI.CTRL_LOGIN_SOLSAVIO;
			ImageUtils.setSharePreferences(getActivity(), "solsavio_account_type", "1");
			// This dialog and the other SDK dialogs close before the login starts, so none of them
			// stays on top of the game.
			dismiss();
			GrLoginControl.clearAllDialog();
			GrControlCenter.getInstance().registerSuccess(getActivity(), mAccountText, mPasswordText, true);
		} else if (v == mAgreementLink) {
			new GrRegisterAgreementDialog(getActivity()).show();
		} else if (v == mBackBtn) {
			dismiss();
		}
	}

	@Override
	public void onGrRequestFinished(String type, Object object) {
		// The cast matches the FastRegResult class name passed with the request; null means the
		// request produced no result.
		FastRegResult result = (FastRegResult) object;
		// Without an account the dialog has nothing to offer, so it closes.
		if (result == null) {
			ToastUtils.toastShow(getActivity(), R.string.gr_network_error);
			dismiss();
			return;
		}
		// Only ret 1 counts as success. Otherwise the server's msg is shown, or, without one, the
		// error-code label followed by the error value.
		if (result.getRet() != 1) {
			if (result.getMsg() != null) {
				ToastUtils.toastShow(getActivity(), result.getMsg());
			} else {
				ToastUtils.toastShow(getActivity(), getActivity().getString(R.string.gr_error_code) + " : " + result.getError());
			}
			dismiss();
			return;
		}
		mAccountText = result.getUname();
		mPasswordText = result.getPwd();
		mAccount.setText(mAccountText);
		mPassword.setText(mPasswordText);
		// Reached only after both fields are filled, which makes confirming possible.
		mConfirmButton.setEnabled(true);
	}
}
