/*
 * Base class for full-screen, title-less SDK dialogs bound to an Activity. Subclasses build the
 * view in bindLayout, wire it in initView and fill it in updata; onCreate calls these three in
 * that order and then registers the dialog with GrGUIConcrete. isInit separates a dialog whose
 * window has not yet been attached from one shown again later, which show refreshes and registers
 * again. The observer, request and click callbacks are empty defaults for subclasses to override.
 */
package com.solsavio.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solsavio.mobile.log.Log;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.statistics.util.Util;

/**
 * SDK页面封装
 */
public abstract class GrDialog extends Dialog implements GrGUIObserver, GrRequestCallback, View.OnClickListener {

	private Activity activity;

	public GrDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public GrDialog(Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Stays true until the dialog's window is first attached; show reads it to decide whether to
	 * refresh and register again.
	 */
	private boolean isInit = true;
	private View currentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Kept in currentView so later calls to show can pass the same view to updata.
		currentView = bindLayout(inflater, savedInstanceState);
		setContentView(currentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		initView(currentView);
		updata(currentView);
		Util.applyDialogCompat(this);
		// Registering here (and in show) and unregistering in dismiss keeps each dialog receiving
		// notifyData broadcasts only while it is visible.
		GrGUIConcrete.addObserver(this);
	}

	@Override
	public void dismiss() {
		// Dismissing a dialog that is not showing only logs and returns, so removeObserver and
		// super.dismiss are skipped.
		if (!this.isShowing()) {
			Log.i("solsavio", "isShowing():" + this.isShowing());
			return;
		}
		Log.i("solsavio", "dismiss:" + getClass().getName());
		GrGUIConcrete.removeObserver(this);
		super.dismiss();
	}

	public void notifyData(Object msg) {
		// Sends msg through GrGUIConcrete rather than straight to this dialog.
		GrGUIConcrete.notifyData(msg);
	}

	@Override
	public void OnDataUpdate(Object value) {
		
	}

	@Override
	public void onGrRequestFinished(String tag, Object result) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		isInit = false;
	}

	@Override
	public void show() {
		super.show();
		// When an already created dialog is shown again, updata runs once more to refresh its
		// view, and the dialog registers again, since dismiss removed it.
		if (!isInit) {
			updata(currentView);
			GrGUIConcrete.addObserver(this);
		}
	}

	protected abstract View bindLayout(LayoutInflater inflater, Bundle savedInstanceState);

	protected abstract void initView(View view);

	protected abstract void updata(View view);

}
