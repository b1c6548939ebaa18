/*
 * Two-button tip dialog whose texts and confirm action depend on type. Type 1 shows the member
 * logout texts, and its confirm button closes the dialog and calls ConfirmClose. Type 0 keeps the
 * layout's own texts, and its confirm button closes this dialog and opens a GrBindingEmailDialog.
 * Cancel only closes the dialog in both cases.
 */
package com.solsavio.mobile.dialogfragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.personcenter.fragment.GrBindingEmailDialog;

public class GrTipDialog extends GrSmallDialog {

	private ConfirmClose confirmClose;
	/**
	 * Selects the texts and the confirm action. Only 0 and 1 have a branch in updata.
	 */
	private int type = 0;

	public GrTipDialog(Activity activity, int type, ConfirmClose closeCallback) {
		super(activity, R.style.gr_TipDialog);
		// The three-argument constructor always sets type to 1, so it always gets the logout texts
		// and the ConfirmClose path.
		this.type = 1;
		this.confirmClose = closeCallback;
	}

	/**
	 * This constructor leaves type at 0 and sets no callback, so confirm opens the binding-email
	 * dialog.
	 */
	public GrTipDialog(Activity activity, int type) {
		super(activity, R.style.gr_TipDialog);
	}

	private TextView title;
	private TextView msg;

	private Button cancel;
	private Button confirm;

	@Override
	public void onStart() {
		this.onStart(0.75, 0.75);
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gr_tip_dialogfragment, null);
	}

	@Override
	protected void initView(View view) {
		title = view.findViewById(R.id.gr_tip_dialogfragment_title);
		msg = view.findViewById(R.id.gr_tip_dialogfragment_msg);
		cancel = view.findViewById(R.id.gr_tip_dialogfragment_cancel_btn);
		confirm = view.findViewById(R.id.gr_tip_dialogfragment_confirm_btn);
	}

	@Override
	protected void updata(View view) {

		// Only type 1 replaces the texts; type 0 shows what the layout defines.
		if (type == 1) {
			title.setText(R.string.gr_member_logout_tip_title);
			msg.setText(R.string.gr_member_logout_tip_content_title);
			cancel.setText(R.string.gr_member_logout_tip_cancel);
			confirm.setText(R.string.gr_member_logout_tip_sure);
		}

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any value other than 0 or 1 falls through the switch, and confirm then does
				// nothing.
				switch (type) {
				case 0:
					dismiss();
					new GrBindingEmailDialog(getActivity()).show();
					break;
				case 1:
					dismiss();
					confirmClose.confirm();
					break;
				}
			}
		});
	}

	public interface ConfirmClose {
		public void confirm();
	}

}
