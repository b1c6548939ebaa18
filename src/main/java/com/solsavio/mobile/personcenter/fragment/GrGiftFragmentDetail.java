/*
 * Displays the details of one gift (name, remaining count, deadline, content, usage and code)
 * inside a single view instance. getInstance reuses that instance for the same activity and stores
 * the gift data and the callback in static fields. changeData replaces the data and refreshes
 * every text. setDataToView relies on findId having filled the view fields during bindLayout. The
 * copy button puts the gift code on the clipboard, and the back button calls the stored callback
 * with null.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solsavio.mobile.base.GrLinearLayout;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.personcenter.fragment.adapter.GrGiftFragmentAdapter;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.statistics.util.ToastUtils;

public class GrGiftFragmentDetail extends GrLinearLayout {

    /**
     * Compared in getInstance to decide reuse, and used for string formatting and the clipboard
     * service.
     */
    private Activity mActivity;
    /**
     * These fields are static, so one shared view (per activity) and the latest data and callback
     * serve every caller.
     */
    private static GiftFragmentJBean.GiftDatas mGiftDatas;
    private static GrGiftFragmentAdapter.HadCallback hadCallback;
    private static GrGiftFragmentDetail mGrGiftFragmentDetail;

    /**
     * Reuses the instance built for this activity (another activity gets a new one); later calls
     * only swap the data and the callback.
     */
    public static GrGiftFragmentDetail getInstance(Activity activity,
            GiftFragmentJBean.GiftDatas data,GrGiftFragmentAdapter.HadCallback callback) {
        if (mGrGiftFragmentDetail == null || mGrGiftFragmentDetail.mActivity != activity) {
            mGrGiftFragmentDetail = new GrGiftFragmentDetail(activity);
        }
        // The data and callback are replaced on every call, even when the instance is reused. As a
        // result, the most recent caller receives back clicks.
        mGiftDatas = data;
        hadCallback = callback;

        return mGrGiftFragmentDetail;
    }

    public GrGiftFragmentDetail(Activity context) {
        super(context);

        mActivity = context;
    }

    private TextView mGiftName;
    private TextView mgiftSurplusnNum;
    private TextView mGiftDeadLine;
    private TextView mGiftContent;
    private TextView mTv_GetGift;
    private TextView mTvCode;
    private TextView mTvCopy;
    private TextView mBtn_Back;

    /**
     * Must be called after bindLayout has run findId; otherwise the text fields are still null.
     */
    public void changeData(GiftFragmentJBean.GiftDatas data){
        mGiftDatas = data;
        setDataToView();
    }
    @Override
    public View bindLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.gr_gift_fragment_detail, null);
        findId(view);
        return view;
    }

    private void setDataToView() {
        mGiftName.setText(mGiftDatas.getName());
        // Each value is formatted into a string resource, for example a remaining count of 5
        // filling the surplus pattern.
        mgiftSurplusnNum.setText(mActivity.getString(R.string.gr_gift_surplus,mGiftDatas.getNum()));
        mGiftDeadLine.setText(mActivity.getString(R.string.gr_gift_deadline,mGiftDatas.getE_date()));
        mGiftContent.setText(mActivity.getString(R.string.gr_gift_content,mGiftDatas.getContent()));
        mTv_GetGift.setText(mActivity.getString(R.string.gr_gift_use,mGiftDatas.getUsage()));
        mTvCode.setText(mActivity.getString(R.string.gr_gift_code_had,mGiftDatas.getCode()));
        // Listeners are set again on each refresh, replacing the earlier ones. The click reads the
        // static mGiftDatas at click time, so the code copied is that of the latest gift.
        mTvCopy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", mGiftDatas.getCode());
                clipboard.setPrimaryClip(clip);

                ToastUtils.toastShow(mActivity,mActivity.getString(R.string.gr_gift_copy_suc));
            }
        });

        mBtn_Back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null is the signal for the callback to return to the gift list rather than act
                // on an item.
                hadCallback.hadCopy(null);
            }
        });
    }

    private void findId(View view) {
        mGiftName = view.findViewById(R.id.gr_tv_gift_name_detail);
        mgiftSurplusnNum = view.findViewById(R.id.gr_tv_gift_surplus_detail);
        mGiftDeadLine = view.findViewById(R.id.gr_tv_gift_deadline_detail);
        mGiftContent = view.findViewById(R.id.gr_tv_gift_content_detail);
        mTv_GetGift = view.findViewById(R.id.gr_tv_gift_getgift_detail);
        mTvCode = view.findViewById(R.id.gr_btn_lookforgamecode_port);
        mTvCopy = view.findViewById(R.id.gr_btn_getgift);
        mBtn_Back = view.findViewById(R.id.gr_tv_back_detail);
        // The back label is set in code, not taken from a string resource.
        mBtn_Back.setText("返回上一页");
    }

}
