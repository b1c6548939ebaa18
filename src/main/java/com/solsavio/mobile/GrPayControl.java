/*
 * Creates and keeps one static payment dialog, sized by screen orientation, with a
 * half-transparent background, and lets callers fetch it, rebuild it or dismiss it. getInstance
 * returns an object that holds no state of its own.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.Util;

public class GrPayControl {
	private static final String TAG = "GrPayControl";
	private static GrPayControl mPayControl;
	private static GrPayDialog mPayDialog;

	/**
	 * Builds only when no dialog exists, so a later listener and params are ignored until
	 * clearAllDialog runs.
	 */
	public static GrPayDialog getmPayDialog(Activity activity,SolsaVioCallBackListener.OnPayProcessListener listener, GRPayParams payParams) {
		if(mPayDialog == null)
			createPayDialog(activity,listener, payParams);
		return mPayDialog;
	}

	public static GrPayControl getInstance() {
		if (mPayControl == null) {
			mPayControl = new GrPayControl();
		}
		return mPayControl;
	}

	public static GrPayDialog createPayDialog(Activity activity,SolsaVioCallBackListener.OnPayProcessListener listener, GRPayParams payParams) {
		// Always replaces the stored dialog, even if one is showing.
		mPayDialog = new GrPayDialog(activity,listener,payParams);
		android.view.WindowManager manager = activity.getWindowManager();
		android.view.Window window = mPayDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		int screenWidth = manager.getDefaultDisplay().getWidth();
		int screenHeight = manager.getDefaultDisplay().getHeight();
		// Landscape takes 10dp side padding and the screen height as width, e.g. 1920x1080 gives
		// width 1080; portrait takes 15dp padding and wraps content.
		if (screenWidth > screenHeight) {
			window.getDecorView().setPadding(
					Util.DensityUtil.dip2px(activity, 10), 0,
					Util.DensityUtil.dip2px(activity, 10), 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = screenHeight * 100 / 100;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		} else {
			window.getDecorView().setPadding(
					Util.DensityUtil.dip2px(activity, 15), 0,
					Util.DensityUtil.dip2px(activity, 15), 0);

			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			window.setAttributes(lp);
		}
		//希望背景透明
		ImageUtils.setBackGroundAlpha(mPayDialog,activity, 0.5f);
		return mPayDialog;
	}

	public static void clearAllDialog() {
		// Dismisses and clears the reference so getmPayDialog builds a new one.
		if (mPayDialog != null) {
			mPayDialog.dismiss();
			mPayDialog = null;
		}
	}

}
