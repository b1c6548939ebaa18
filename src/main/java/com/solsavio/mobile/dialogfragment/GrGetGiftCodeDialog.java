/*
 * Shows one gift code and lets the user copy it. When the view is filled, a background request
 * asks SystemService for the code of the given gift. It sends the app id, device parameters, the
 * gift's hd value, the session id, account and uid, tagged "giftcode". When the reply arrives,
 * onGrRequestFinished stores the code and displays it. The copy button puts the stored code on the
 * clipboard, toasts and dismisses. Each dismiss call also reports the gift to the adapter's
 * HadCallback.
 */
package com.solsavio.mobile.dialogfragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.personcenter.fragment.adapter.GrGiftFragmentAdapter;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.model.GiftCodeJBean;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrGetGiftCodeDialog extends GrSmallDialog {

	private GiftFragmentJBean.GiftDatas giftData;
	private GrGiftFragmentAdapter.HadCallback hadCallback;

	public GrGetGiftCodeDialog(Activity activity, GiftFragmentJBean.GiftDatas giftData,GrGiftFragmentAdapter.HadCallback hadCallback) {
		super(activity, R.style.gr_TipDialog);
		this.giftData = giftData;
		this.hadCallback = hadCallback;
	}

	@Override
	public void onStart() {
		this.onStart(0.65, 0.65);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs on every call to dismiss, not just after copying, so the adapter hears about the
		// gift however the dialog is closed through this method.
		hadCallback.hadCopy(giftData);
	}

	private TextView mGiftCode;
	private TextView mTvCopy;

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gr_getgiftcode_pop, null);
	}

	@Override
	protected void initView(View view) {

		mGiftCode = view.findViewById(R.id.gr_tv_giftcode);
		mTvCopy = view.findViewById(R.id.gr_getgiftcode_copy);
		
		mTvCopy.setOnClickListener(this);
	}

	@Override
	protected void updata(View view) {
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// The reply is routed back by the "giftcode" tag, which onGrRequestFinished checks
				// before it casts the data.
				SystemService.getInstance().getGiftCodeData(GrBaseInfo.gAppId, Util.getDeviceParams(getActivity()),
						giftData.getHd(), GrBaseInfo.gSessionObj.getSessionid(),
						GrAPI.getInstance().grGetAccount(getActivity()), GrAPI.getInstance().grGetUid(),
						"giftcode", GrGetGiftCodeDialog.this);
			}
		});
	}
	/**
	 * Holds the code from the last "giftcode" reply. It stays null until that reply arrives.
	 */
	private String code;

	@Override
	public void onClick(View v) {
		if (v == mTvCopy) {
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			// 将文本内容放到系统剪贴板里。
			clipboard.setPrimaryClip(ClipData.newPlainText("text", code));
			ToastUtils.toastShow(getActivity(), getActivity().getString(R.string.gr_gift_copy_suc));
			dismiss();
		}
	}

	@Override
	public void onGrRequestFinished(String type, Object data) {
		// Replies with any other tag are ignored.
		if ("giftcode".equals(type)) {
			GiftCodeJBean bean = (GiftCodeJBean) data;
			code = bean.getCode();
			mGiftCode.setText(code);
		}

	}

}
