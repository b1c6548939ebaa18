package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrLinearLayout;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

/**
 * Detail view of one message, kept as one shared instance; opening an unread message marks it read.
 */
public class GrMsgFragmentDetail extends GrLinearLayout {

	private static GrMsgFragmentDetail mGrMsgFragmentDetail;

	// No initialisers: bindLayout fills the views from the super constructor.
	private TextView mTitle;
	private TextView mDate;
	private TextView mContent;
	private TextView mAuthor;
	private TextView mBtn_Back;
	private Handler mPersonHandler;

	/**
	 * Returns the shared view, created again when another activity asks for it, detached from any
	 * old parent so it can be added to a new container.
	 */
	public static GrMsgFragmentDetail getInstance(Activity activity) {
		if (mGrMsgFragmentDetail == null || mGrMsgFragmentDetail.getContext() != activity) {
			mGrMsgFragmentDetail = new GrMsgFragmentDetail(activity);
		}
		if (mGrMsgFragmentDetail.getParent() != null) {
			((ViewGroup) mGrMsgFragmentDetail.getParent()).removeView(mGrMsgFragmentDetail);
		}
		return mGrMsgFragmentDetail;
	}

	public GrMsgFragmentDetail(Activity activity) {
		super(activity);
	}

	/**
	 * Shows the message. Marking it read answers 10006 to msgHandler (the list reloads); back sends
	 * 100073 to personHandler, which shows the list again.
	 */
	public void addData(MsgFragmentJBean.Datas data, Handler msgHandler, Handler personHandler) {
		mPersonHandler = personHandler;
		mTitle.setText(data.getTitle());
		mDate.setText(data.getCreate_time());
		mContent.setText(data.getContent());
		mAuthor.setText(data.getAuthor());
		if (data.getRead() == 0) {
			SystemService.getInstance().getMsgIsAlreadyRead(GrBaseInfo.gAppId,
					Util.getDeviceParams(getContext()),
					msgHandler,
					10006,
					-10000,
					GrBaseInfo.gSessionObj.getSessionid(),
					data.getId(),
					GrAPI.getInstance().grGetAccount(getContext()),
					GrAPI.getInstance().grGetUid());
		}
	}

	@Override
	public View bindLayout(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.gr_msg_fragment_detail, null);
		mTitle = view.findViewById(R.id.gr_tv_msg_from_detail);
		mDate = view.findViewById(R.id.gr_tv_msg_date_detail);
		mContent = view.findViewById(R.id.gr_tv_msg_content_detail);
		mAuthor = view.findViewById(R.id.gr_tv_msg_account_detail);
		mBtn_Back = view.findViewById(R.id.gr_tv_msg_back_detail);
		mBtn_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPersonHandler.sendEmptyMessage(100073);
			}
		});
		return view;
	}
}
