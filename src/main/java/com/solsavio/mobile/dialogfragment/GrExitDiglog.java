/*
 * Exit confirmation dialog with two buttons. Confirm reports code 100001 to the GrExitListener and
 * closes the dialog, while cancel only closes it. onStart sizes the window from the current
 * display, so it is wider and shorter in landscape than in portrait.
 */
package com.solsavio.mobile.dialogfragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solsavio.mobile.base.GrDialog;
import com.solsavio.mobile.base.R;

/**
 * 退出弹框
 * 
 */
public class GrExitDiglog extends GrDialog{

	private Button mBtnExitSure;
	private Button mBtnExitCancel;
	private GrExitListener mExitListener;

	public GrExitDiglog(Activity context, GrExitListener exitCallBackListener) {
		super(context);
		this.mExitListener = exitCallBackListener;
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gr_exit_fragment, null);
	}

	@Override
	protected void initView(View view) {
		mBtnExitSure = view.findViewById(R.id.gr_exit_sure);
		mBtnExitCancel = view.findViewById(R.id.gr_exit_cencal);
	}

	@Override
	protected void updata(View view) {
		mBtnExitSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called before the dialog closes.
				mExitListener.exitSuccess(100001);
				dismiss();
			}
		});

		mBtnExitCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
	}

	public interface GrExitListener {
		public void exitSuccess(int code);
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Landscape uses half of each dimension and portrait uses 80% of the width and 30% of the
		// height. A 2400x1080 landscape display gives 1200x540, and a 1080x2400 portrait display
		// gives 864x720.
		if (dm.widthPixels > dm.heightPixels) { // 横屏的情况下
			getWindow().setLayout((int) (dm.widthPixels * 0.5), (int) (dm.heightPixels * 0.5));
		} else {
			getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.3));
		}
	}
}
