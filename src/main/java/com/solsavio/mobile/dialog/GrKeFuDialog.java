/*
 * Shows a customer-service dialog with an email address, an SDK version line, a new-message marker
 * and an entry into online service. initView looks up the views and sends clicks from the close
 * button, email row, online-service row, email-format panel and copy button to onClick. updata
 * then fills in the texts and shows the marker when a stored message count is positive. The type
 * field tracks which panel is showing, so doBack first returns from the email panel before it
 * dismisses the dialog. OnDataUpdate later shows or hides the marker from pushed GrCheckMsg data.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrGUIConcrete;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.personcenter.fragment.GrOnlineServiceDialog;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.GrCheckMsg;
import com.solsavio.statistics.util.ToastUtils;

/**
 * "客服"
 * 
 */
public class GrKeFuDialog extends GrSmallDialog {
    private static final String TAG = "GrKeFuDialog";
    private TextView mVersionText;
	private Button mCopyBtm;
	private ImageView mCloseBtn;
	private ImageView mBackBtn;
	private TextView mTitle;
	private LinearLayout mEmailFormatLayout;
	private LinearLayout mEmailLayout;
	private RelativeLayout mOnlineServiceLayout;
	private LinearLayout mKefuLayout;
	private TextView mEmailAddress;
	/**
	 * 0 while the main service list is showing, 1 while the email-format panel replaces it;
	 * onClick sets it to 1 and doBack resets it to 0.
	 */
	private int type = 0;
	private TextView mNewMsg;
	private int count;

	public GrKeFuDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void onStart() {
		// Passes 0.9 for both values to the base onStart, the same pair the login dialog uses.
		onStart(0.9, 0.9);
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gr_kefu, null);
	}

	@Override
	protected void initView(View vi) {
		mTitle = vi.findViewById(R.id.gr_dialog_title_bar_text);
		mBackBtn = vi.findViewById(R.id.gr_dialog_title_bar_button_left);
		mCloseBtn = vi.findViewById(R.id.gr_dialog_title_bar_button_right);
		mKefuLayout = vi.findViewById(R.id.gr_kefu_layout_dialog);
		mEmailLayout = vi.findViewById(R.id.gr_kefu_email_layout_dialog);
		mOnlineServiceLayout = vi.findViewById(R.id.gr_kefu_said_layout_dialog);
		mEmailFormatLayout = vi.findViewById(R.id.gr_kefu_emailformat_layout_dialog);
		mCopyBtm = vi.findViewById(R.id.gr_kefu_email_address_copy_btn);
		mVersionText = vi.findViewById(R.id.gr_kefu_sdkversion);
		mEmailAddress = vi.findViewById(R.id.gr_kefu_email_address_tv);
		mNewMsg = vi.findViewById(R.id.gr_kefu_new_msg_dialog);
		

		mCloseBtn.setVisibility(View.VISIBLE);
		mBackBtn.setVisibility(View.GONE);

		mCloseBtn.setOnClickListener(this);

		mEmailLayout.setOnClickListener(this);
		mOnlineServiceLayout.setOnClickListener(this);
		mEmailFormatLayout.setOnClickListener(this);
		mCopyBtm.setOnClickListener(this);

	}

	@Override
	protected void updata(View vi) {
		// Reads the configured address through ImageUtils and formats it into the
		// gr_kefu_email_address string resource; appending "" turns the looked-up value into a
		// String argument.
		mEmailAddress.setText(getActivity().getString(
				R.string.gr_kefu_email_address,
				ImageUtils.getStringKeyForValue(getActivity(),
						"solsavio_kfaddress_email")+""));
		mVersionText.setText("Y" + GrAPI.getInstance().getVersion());

		mTitle.setText(R.string.gr_kefu_title);
		// A positive count reveals the marker here; a zero count leaves its visibility as the
		// layout set it, and only OnDataUpdate hides it later.
		count = ImageUtils.getIntKeyForValue(getActivity(), "SOLSAVIO_MSG_COUNT");
		if (count > 0) {
                mNewMsg.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, but each compares v with a different view, so at most one
		// branch runs per click.
		if (v == mCloseBtn) {
			doBack();
		}

		if (v == mEmailLayout) {
			// The email panel opens only from the main list; a second tap while type is 1 does
			// nothing.
			if (type == 0) {
				mKefuLayout.setVisibility(View.GONE);
				mEmailFormatLayout.setVisibility(View.VISIBLE);
			        type = 1;
			}

		}

		if (v == mOnlineServiceLayout) {
			new GrOnlineServiceDialog(getActivity()).show();

		}
		
		if (v == mCopyBtm) {
			// Copies the text as displayed, that is, the formatted string resource rather than the
			// raw looked-up value.
			String email = mEmailAddress.getText().toString();
			ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(
			    Context.CLIPBOARD_SERVICE);
			clip.setPrimaryClip(ClipData.newPlainText("kkk", email));
			ToastUtils.toastShow(getActivity(), R.string.gr_kefu_email_address_copy_success);
		}

	}

	private void doBack() {
		// Closing from the email panel restores the main list and resets type; only from the main
		// list does closing dismiss the dialog.
		if (type == 1) {
			mKefuLayout.setVisibility(View.VISIBLE);
			mEmailFormatLayout.setVisibility(View.GONE);
			type = 0;
		} else {
			GrKeFuDialog.this.dismiss();

		}
	}

	@Override
	public void notifyData(Object data) {
		// 通知gui，有新数据过来
		GrGUIConcrete.notifyData(data);
	}

	@Override
	public void OnDataUpdate(Object data) {
		// 数据刷新接口 gui自己更新
		if (data instanceof GrCheckMsg) {
			// A positive count shows the new-message marker; zero or a negative count hides it.
			if (((GrCheckMsg) data).getCount() > 0) { // 有新消息
				mNewMsg.setVisibility(View.VISIBLE);
			} else {
				mNewMsg.setVisibility(View.GONE);
			}

		}
	}

}
