/*
 * Lets the signed-in user bind an email address to the account shown in the dialog. A confirm tap
 * checks that the address is non-empty and well formed, then disables the button, shows a progress
 * dialog and runs the binding request on a thread pool with this dialog as the callback.
 * onGrRequestFinished undoes that UI state and reports the result. On success it opens a tip
 * dialog, whose back() callback closes this one. The isChanging flag keeps a second request from
 * starting while one is running.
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

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.dialogfragment.GrBindingEmailTipDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.EmailFormatCheckUtils;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrBindingEmailDialog  extends GrSmallDialog implements GrBindingEmailTipDialog.ConfirmBack {
	private static final String TAG = "GrBindingPhoneDialogFragment";

	private ImageView mBackBtn;
	private ImageView mCloseBtn;
	private TextView mTitle;
	private TextView mAccount;
	private EditText mEmailEdit;
	private Button mConfirmBtn;
	/**
	 * True from the start of a request until onGrRequestFinished; while it is set, toGetBinding
	 * returns without doing anything.
	 */
	private boolean isChanging = false;
	private Dialog mProgressdialog = null;

	public GrBindingEmailDialog(Activity context) {
		super(context);
	}

	public void onStart() {
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.gr_bindingemail, null);
		Log.i(TAG, "onCreateView");
		return rootView;
	}

	@Override
	protected void initView(View rootView) {
		mBackBtn = rootView
				.findViewById(R.id.gr_dialog_title_bar_button_left);
		mTitle = rootView.findViewById(R.id.gr_dialog_title_bar_text);

		mCloseBtn = rootView
				.findViewById(R.id.gr_dialog_title_bar_button_right);

		mAccount = rootView.findViewById(R.id.gr_bindingphone_email);

		mEmailEdit = rootView.findViewById(R.id.gr_bindingphone_email_edit);

		mConfirmBtn = rootView.findViewById(R.id.gr_bindingphone_btn);

		// The dialog is the click listener for both buttons, and onClick tells them apart by view
		// identity.
		mConfirmBtn.setOnClickListener(this);
		mCloseBtn.setVisibility(View.GONE);

		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);

	}

	@Override
	protected void updata(View rootView) {
		mTitle.setText(R.string.gr_bindingemail_title);
		try {
			// Concatenating with "" turns a null account into the text "null". If the call throws,
			// the field keeps its layout text.
			mAccount.setText(GrAPI.getInstance().grGetAccount(getActivity())+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			this.dismiss();
		}else if(v==mConfirmBtn){
			String email = mEmailEdit.getText().toString().trim();
			// The account is read back from the displayed text, so the request uses whatever
			// updata put on screen.
			String uname = mAccount.getText().toString().trim();
			if(TextUtils.isEmpty(email)){
				ToastUtils.toastShow(getActivity(), R.string.gr_bindingemail_not_null);
				return;
			}else if(!EmailFormatCheckUtils.isEmailLegal(email)){
				ToastUtils.toastShow(getActivity(), R.string.gr_email_format_error);
				return;
			}
			// The button stays disabled until onGrRequestFinished re-enables it, whatever the
			// outcome.
			mConfirmBtn.setEnabled(false);
			toGetBinding(getActivity(), uname, email);
			
		}
	}
	

	private void toGetBinding(final Context context, final String uname, final String email) {
		if (isChanging) {
			return;
		}
		this.isChanging = true;
		mProgressdialog = new CustProgressDialog(getActivity(),
				R.style.gr_LoginDialog, getActivity().getString(
						R.string.gr_progress_wait));
		mProgressdialog.show();
        // startGetBinding runs off the main thread with type "binding". onGrRequestFinished
        // touches views directly, so the callback has to arrive on the main thread.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
            	GrLoginControl.getInstance().startGetBinding(context, uname, email, "binding", GrBindingEmailDialog.this);
            }
        });
	}

	@Override
	public void dismiss() {
		super.dismiss();
		
	}

	@Override
	public void onGrRequestFinished(String requestType, Object data) {
		// The progress dialog, the flag and the button are reset before the result is inspected,
		// so the null-result path also leaves the dialog usable again.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		isChanging = false;
		mConfirmBtn.setEnabled(true);
		CommenHttpResult result = (CommenHttpResult) data;
		if(null == result){
			ToastUtils.toastShow(getActivity(), R.string.gr_network_error);
			return;
		}
		// A ret of 1 means success: any server message is shown, then the tip dialog opens with
		// this dialog as its ConfirmBack. Any other ret only shows the message, if there is one.
		if (result.getRet() == 1) {
			if(result.getMsg() != null){
				ToastUtils.toastShow(getActivity(), result.getMsg());
			}
			new GrBindingEmailTipDialog(getActivity(), this).show();
		} else {
			if (result.getMsg() != null) {
				ToastUtils.toastShow(getActivity(), result.getMsg());
			}
		}
		
	}

	@Override
	public void back() {
		// dismiss is posted to the UI thread, so the tip dialog may call back() from any thread.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GrBindingEmailDialog.this.dismiss();
			}
		});
	
	}

	@Override
	public void onTouchOutside() {
		// A tap outside first closes the soft keyboard if it is showing for the email field; only
		// a tap with no keyboard up closes the dialog.
		boolean isOpen = Util.checkInputMethodVisible(getActivity(),
				mEmailEdit);
		Log.i("isOpen : " + isOpen);
		if (isOpen) {
			Util.hideSoftInputForDialogFragment(mEmailEdit, getActivity());
		} else {
			dismiss();
		}
	}

}
