/*
 * Shows a dialog listing claimed gifts (had flag 1), using the same layout and the same "gift"
 * request as GrGiftDialog. The adapter is built with mode 1 and this dialog as its HadCallback.
 * hadCopy switches the content frame between the list container and a GrGiftFragmentDetail view. A
 * non-null item opens its details. Null, which the detail view's back button sends, puts the list
 * back.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.personcenter.fragment.adapter.GrGiftFragmentAdapter;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

import java.util.ArrayList;
import java.util.List;

public class GrHadGiftDialog extends GrSmallDialog implements GrGiftFragmentAdapter.HadCallback {
    private static final String TAG = "GrGiftDialog";

    private TextView mTitle;

    private ImageView mCloseBtn;
    private ImageView mBackBtn;
    private LinearLayout mPragressBar;
    private FrameLayout mFragment;
    private ViewGroup.LayoutParams mLayoutParams;
    private ListView lvGift;
    private TextView tvNoGift;
    private TextView tvFindHad;
    private List<GiftFragmentJBean.GiftDatas>hadList;
    /**
     * Shared per-activity detail view, fetched again in every hadCopy.
     */
    private GrGiftFragmentDetail giftFragmentDetail;
    /**
     * Container of the list, detached and re-added to mFragment when switching to and from the
     * detail view.
     */
    private LinearLayout gr_gift_list;

    public GrHadGiftDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onStart() {
        onStart(0.9, 0.9);
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gr_gift, null);
    }

    @Override
    protected void initView(View view) {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int width = outSize.x;
        int height = outSize.y;
        // Same sizing as GrGiftDialog: 1080 wide by 739 high on a 1920x1080 landscape display, or
        // full width and 39% of the height in portrait.
        if (width > height) {
            mLayoutParams = new LinearLayout.LayoutParams(height, height * 137 / 200);
        } else {
            mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * 39 / 100);
        }

        mTitle = view.findViewById(R.id.gr_dialog_title_bar_text);

        mCloseBtn = view.findViewById(R.id.gr_dialog_title_bar_button_right);
        mBackBtn = view.findViewById(R.id.gr_dialog_title_bar_button_left);
        mPragressBar = view.findViewById(R.id.gr_ll_login_progress);
        gr_gift_list = view.findViewById(R.id.gr_gift_list);
        lvGift = view.findViewById(R.id.gr_listview_fragment_gift);
        tvNoGift = view.findViewById(R.id.gr_tv_no_gift);
        tvFindHad = view.findViewById(R.id.gr_tv_find_had);
        mFragment = view.findViewById(R.id.gr_personcenter_fragment);
        mFragment.setLayoutParams(mLayoutParams);
        mPragressBar.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.GONE);
        mCloseBtn.setOnClickListener(this);
        tvFindHad.setOnClickListener(this);
    }


    @Override
    protected void updata(View view) {
        mTitle.setText(getActivity().getString(R.string.gr_gift_had_title));
        // Replaces the layout's default empty text with the "no claimed gifts" message.
        tvNoGift.setText(getActivity().getString(R.string.gr_gift_no_had));
        getGiftData();
    }


    private GrGiftFragmentAdapter mAdapter;
    private void getGiftData() {
        mPragressBar.setVisibility(View.VISIBLE);

        // Mode 1 marks this adapter as the claimed-gift list; GrGiftDialog passes 0.
        mAdapter = new GrGiftFragmentAdapter(1,this);
        lvGift.setAdapter(mAdapter);
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The session id is read directly here, with no empty-session check before the
                // request.
                SystemService.getInstance().getGiftData(GrBaseInfo.gAppId, Util.getDeviceParams(getActivity()),
                        GrBaseInfo.gSessionObj.getSessionid(), GrAPI.getInstance().grGetAccount(getActivity()), GrAPI.getInstance().grGetUid(), "gift", GrHadGiftDialog.this);

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            this.dismiss();
        }
    }
    @Override
    public void onGrRequestFinished(String requestTag, Object jBean) {
        if (requestTag.equals("gift")) {
            GiftFragmentJBean jbean = (GiftFragmentJBean)jBean;
            if (jbean != null) {
                filterHadData(jbean.getData());
                // Unlike GrGiftDialog, tvFindHad is never made visible here.
                if (hadList.size()==0){
                    tvNoGift.setVisibility(View.VISIBLE);
                }
                mPragressBar.setVisibility(View.GONE);
                lvGift.setVisibility(View.VISIBLE);
                mAdapter.addData(hadList,getActivity());
            } else {
                tvNoGift.setVisibility(View.VISIBLE);
                mPragressBar.setVisibility(View.GONE);
            }
        }
    }

    private List<GiftFragmentJBean.GiftDatas> filterHadData(List<GiftFragmentJBean.GiftDatas> gdatas) {
        hadList = new ArrayList<>();
        for (GiftFragmentJBean.GiftDatas data:gdatas) {
            // Keeps only claimed items. The result replaces any earlier hadList.
            if (data.getHad()==1){
                hadList.add(data);
            }
        }
        return hadList;
    }


    @Override
    public void hadCopy(GiftFragmentJBean.GiftDatas data) {
        // Passing this dialog makes the detail view's back button call back into this method with
        // null.
        giftFragmentDetail = GrGiftFragmentDetail.getInstance(getActivity(),data,this);
        // A view can have only one parent, and Android throws if it is added while it still has
        // one. So the reused detail view's old parent is emptied first.
        if (giftFragmentDetail.getParent()!=null){
            ((ViewGroup) giftFragmentDetail.getParent()).removeAllViews();
        }
        Log.e("solsavio","data : "+data);
        // Null means back: the list container is made visible and becomes the frame's only child
        // again.
        if (data==null){
            gr_gift_list.setVisibility(View.VISIBLE);
            mFragment.removeAllViews();
            mFragment.addView(gr_gift_list);
            return;
        }
        // The list is hidden, the detail view is filled with the chosen gift, and then it replaces
        // the frame's contents.
        gr_gift_list.setVisibility(View.GONE);
        giftFragmentDetail.changeData(data);
        mFragment.removeAllViews();
        mFragment.addView(giftFragmentDetail);
    }
}
