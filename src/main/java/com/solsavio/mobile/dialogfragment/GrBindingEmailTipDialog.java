/*
 * Tip dialog telling the user that a binding email was sent. It reuses the gift-code popup layout:
 * the prefix label is hidden, the text is centered and the copy button becomes a confirm button.
 * Pressing that button runs the ConfirmBack callback and then closes the dialog.
 */
package com.solsavio.mobile.dialogfragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.R;

public class GrBindingEmailTipDialog extends GrSmallDialog {

	private ConfirmBack confirmBack;

	public GrBindingEmailTipDialog(Activity activity,ConfirmBack back) {
		super(activity, R.style.gr_TipDialog);
		this.confirmBack = back;
	}

	@Override
	public void onStart() {
		this.onStart(0.65, 0.65);
	}

	private TextView mGiftCodePre;
	private TextView mTipText;
	private TextView mConfirmBtn;

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gr_getgiftcode_pop, null);
	}

	@Override
	protected void initView(View view) {
		mGiftCodePre = view.findViewById(R.id.gr_tv_giftcode_pre);
		mTipText = view.findViewById(R.id.gr_tv_giftcode);
		mConfirmBtn = view.findViewById(R.id.gr_getgiftcode_copy);
		// The shared layout's gift-code prefix has no use here, so it is hidden and the remaining
		// tip text is centered.
		mGiftCodePre.setVisibility(View.GONE);
		mTipText.setGravity(Gravity.CENTER);
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {
		mTipText.setText(R.string.gr_bindingemail_sended_tip);
		mConfirmBtn.setText(R.string.gr_show_ensure);
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirmBtn) {
			// The callback runs before dismiss. Closing the dialog any other way skips it.
			confirmBack.back();
			dismiss();
		}
	}

	public interface ConfirmBack {
		public void back();
	}
}
