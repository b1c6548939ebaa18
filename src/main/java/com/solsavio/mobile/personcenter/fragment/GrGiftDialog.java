/*
 * Shows a dialog listing the gifts the current session has not yet claimed, meaning items whose
 * had flag is 0. initView sizes the content frame to the screen and wires the close button and the
 * "find had" link. updata then sets the title and starts a background SystemService request tagged
 * "gift", with this dialog as the listener. onGrRequestFinished filters the response into
 * unclaimedList and hands it to a fresh adapter. That adapter is given this dialog as its
 * HadCallback, and hadCopy drops an item and pushes the shorter list back to it.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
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
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import java.util.ArrayList;
import java.util.List;

public class GrGiftDialog extends GrSmallDialog implements GrGiftFragmentAdapter.HadCallback {
    private static final String TAG = "GrGiftDialog";

    private TextView mTitle;

    private ImageView mCloseBtn;
    private ImageView mBackBtn;
    private LinearLayout mPragressBar;
    private FrameLayout mFragment;
    /**
     * Size for the content frame, computed once in initView from the display size.
     */
    private ViewGroup.LayoutParams mLayoutParams;
    private ListView lvGift;
    private TextView tvNoGift;
    private TextView tvFindHad;
    /**
     * Unclaimed items from the latest response. It stays null until the first "gift" response
     * reaches filterHadData.
     */
    private List<GiftFragmentJBean.GiftDatas>unclaimedList;

    public GrGiftDialog(Activity activity) {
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
        // In landscape the frame is a square-based box: a 1920x1080 display gives 1080 wide by
        // 1080*137/200 = 739 high. In portrait it is full width and 39% of the height: 1920*39/100
        // = 748.
        if (width > height) {
            mLayoutParams = new LinearLayout.LayoutParams(height, height * 137 / 200);
        } else {
            mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * 39 / 100);
        }

        mTitle = view.findViewById(R.id.gr_dialog_title_bar_text);

        mCloseBtn = view.findViewById(R.id.gr_dialog_title_bar_button_right);
        mBackBtn = view.findViewById(R.id.gr_dialog_title_bar_button_left);
        mPragressBar = view.findViewById(R.id.gr_ll_login_progress);
        lvGift = view.findViewById(R.id.gr_listview_fragment_gift);
        tvNoGift = view.findViewById(R.id.gr_tv_no_gift);
        tvFindHad = view.findViewById(R.id.gr_tv_find_had);
        mFragment = view.findViewById(R.id.gr_personcenter_fragment);
        mFragment.setLayoutParams(mLayoutParams);
        mPragressBar.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.GONE);
        mCloseBtn.setOnClickListener(this);
        // The dialog itself handles both clicks; see onClick.
        tvFindHad.setOnClickListener(this);
    }


    @Override
    protected void updata(View view) {
        mTitle.setText(getActivity().getString(R.string.gr_gift_title));
        // A missing session object becomes an empty id, which getGiftData treats as not logged in.
        getGiftData(GrBaseInfo.gSessionObj!=null?GrBaseInfo.gSessionObj.getSessionid():"");
    }


    private GrGiftFragmentAdapter mAdapter;
    private void getGiftData(final String sessionid) {
        mPragressBar.setVisibility(View.VISIBLE);

        // A new adapter is set before the session check, so any earlier list is cleared even when
        // no request is made. It passes 0 where GrHadGiftDialog passes 1.
        mAdapter = new GrGiftFragmentAdapter(0,this);
        lvGift.setAdapter(mAdapter);
        // With no session, the code shows a relogin toast and returns without a request, so the
        // progress bar stays visible.
        if (sessionid.equals("")){
            ToastUtils.toastShow(getActivity(),R.string.gr_please_relogin);
            return;
        }
        // The network call runs on the shared thread pool. Its result comes back through
        // onGrRequestFinished with the tag "gift".
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SystemService.getInstance().getGiftData(GrBaseInfo.gAppId, Util.getDeviceParams(getActivity()),
                        sessionid, GrAPI.getInstance().grGetAccount(getActivity()), GrAPI.getInstance().grGetUid(), "gift", GrGiftDialog.this);

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            this.dismiss();
        }
        else if (v == tvFindHad){
            // Opens the claimed-gift dialog on top of this one, on the same activity.
            new GrHadGiftDialog(getActivity()).show();
        }
    }
    @Override
    public void onGrRequestFinished(String requestTag, Object jBean) {
        // Responses with any other tag are ignored.
        if (requestTag.equals("gift")) {
            GiftFragmentJBean jbean = (GiftFragmentJBean)jBean;
            if (jbean != null) {
                filterHadData(jbean.getData());
                // An empty filtered list still shows the list and the find-had link, so the user
                // can reach claimed gifts.
                if (unclaimedList.size()==0){
                    tvNoGift.setVisibility(View.VISIBLE);
                }
                mPragressBar.setVisibility(View.GONE);
                lvGift.setVisibility(View.VISIBLE);
                tvFindHad.setVisibility(View.VISIBLE);
                mAdapter.addData(unclaimedList,getActivity());
            } else {
                tvNoGift.setVisibility(View.VISIBLE);
                mPragressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds unclaimedList on every response, keeping only items whose had flag is 0; the result
     * replaces any earlier list.
     */
    private List<GiftFragmentJBean.GiftDatas> filterHadData(List<GiftFragmentJBean.GiftDatas> gdatas) {
        unclaimedList = new ArrayList<>();
        for (GiftFragmentJBean.GiftDatas data:gdatas) {
            if (data.getHad()==0){
                unclaimedList.add(data);
            }
        }
        return unclaimedList;
    }

    @Override
    public void hadCopy(GiftFragmentJBean.GiftDatas data) {
        // The item is removed by equals. When the list becomes empty, the no-gift text is shown
        // before the adapter gets the empty list.
        unclaimedList.remove(data);
        if (unclaimedList==null||unclaimedList.size()==0){
            tvNoGift.setVisibility(View.VISIBLE);
        }
        mAdapter.changeData(unclaimedList);
    }
}
