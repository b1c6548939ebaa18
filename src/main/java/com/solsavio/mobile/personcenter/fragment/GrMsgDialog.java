/*
 * Shows a message dialog whose content frame is sized to the screen and filled from a message
 * request. The constructor sets a wrap-content default, which initView replaces with a
 * display-based size and applies to the frame. updata may hide the logo, then calls
 * SystemService.getMsgData with mMsgHandler and the codes to post for success and failure.
 * mMsgHandler reacts to the message codes by storing the returned MsgFragmentJBean and, for two
 * codes, putting the GrPersonCenterFrgmentMSG view into the frame.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

public class GrMsgDialog extends GrSmallDialog {
    private static final String TAG = "GrMsgDialogFragment";

    private TextView mTitle;

    private ImageView mCloseBtn;
    private ImageView mBackBtn;
    private ImageView mLogoBg;
    private LinearLayout mPragressBar;
    private RelativeLayout mFragment;

    private ViewGroup.LayoutParams mLayoutParams;

    public GrMsgDialog(Activity activity) {
        super(activity);
        // Default frame size, used only if initView does not run first; initView always overwrites
        // it.
        mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onStart() {
        onStart(0.9, 0.9);
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gr_msg, null);

        Log.i(TAG, "onCreateView");

        return view;
    }

    /**
     * Only stores the params. They take effect when initView applies them to mFragment, so a later
     * call does not resize the frame.
     */
    public void setViewSize(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        Log.i(TAG, "setViewSize");
    }

    @Override
    protected void initView(View view) {
        Display display = getWindow().getWindowManager().getDefaultDisplay();

        Point outSize = new Point();
        display.getSize(outSize);
        int width = outSize.x;
        int height = outSize.y;
        // In landscape the frame is 1080 wide by 1080*7/10 = 756 high on a 1920x1080 display. In
        // portrait it is full width and 1920*2/5 = 768 high.
        if (width > height) {
            setViewSize(new RelativeLayout.LayoutParams(height, height * 7 / 10));
        } else {
            setViewSize(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height * 2 / 5));
        }

        mTitle = view.findViewById(R.id.gr_dialog_title_bar_text);

        mBackBtn = view.findViewById(R.id.gr_dialog_title_bar_button_left);
        mCloseBtn = view.findViewById(R.id.gr_dialog_title_bar_button_right);
        mLogoBg = view.findViewById(R.id.gr_msg_part_logo);
        mPragressBar = view.findViewById(R.id.gr_ll_login_progress);
        mFragment = view.findViewById(R.id.gr_personcenter_fragment);
        mFragment.setLayoutParams(mLayoutParams);
        mPragressBar.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.GONE);
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    protected void updata(View view) {
        // A SOLSAVIO_LOGO_SHOW metadata value of 1 hides the logo; any other value keeps it.
        int logoShow = Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW");

        if (logoShow == 1) {
            mLogoBg.setVisibility(View.GONE);
        }

        // 10005 on success, -10000 on failure
        SystemService.getInstance().getMsgData(GrBaseInfo.gAppId, Util.getDeviceParams(getActivity()), mMsgHandler,
                10005, -10000, GrBaseInfo.gSessionObj.getSessionid(),
                GrAPI.getInstance().grGetAccount(getActivity()), GrAPI.getInstance().grGetUid());
    }

    private MsgFragmentJBean mMsgData;
    /**
     * Built at field initialisation, so this Handler is bound to the looper of the thread that
     * constructs the dialog.
     */
    private Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 更新界面
            mFragment.setVisibility(View.VISIBLE);
            mPragressBar.setVisibility(View.GONE);
            // Every message, including the failure code, shows the frame and hides the progress
            // bar before the switch.
            switch (msg.what) {
                // 10015 and 10006 only store the bean; the frame is not redrawn.
                case 10015:
                    mMsgData = (MsgFragmentJBean) msg.obj;

                    break;
                case 10005:

                    mMsgData = (MsgFragmentJBean) msg.obj;

                    // The same instance from getInstance is filled with the data, handler and
                    // frame, then made the frame's only child.
                    GrPersonCenterFrgmentMSG.getInstance(getActivity()).addData(mMsgData, mMsgHandler, mFragment);
                    mFragment.removeAllViews();
                    mFragment.addView(GrPersonCenterFrgmentMSG.getInstance(getActivity()));

                    break;
                // On failure, the frame is left visible with whatever it already held.
                case -10000:
                    break;
                // Redraws using the last stored mMsgData, without reading msg.obj.
                case 100073:
                    GrPersonCenterFrgmentMSG.getInstance(getActivity()).addData(mMsgData, mMsgHandler, mFragment);
                    mFragment.removeAllViews();
                    mFragment.addView(GrPersonCenterFrgmentMSG.getInstance(getActivity()));

                    break;
                case 10006:
                    mMsgData = (MsgFragmentJBean) msg.obj;

                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            this.dismiss();
        }
    }

}
