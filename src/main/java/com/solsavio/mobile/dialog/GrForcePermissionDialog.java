/*
 * Shows a title-less, non-cancelable dialog with cancel and confirm buttons that only report the
 * choice to a ForcePermissionListener. The layout and button ids are looked up by name in the host
 * activity's package at runtime instead of through a generated R class. onStart sizes the window
 * after the dialog is shown: content width in landscape, 95% of screen width in portrait.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solsavio.mobile.log.Log;
import com.solsavio.statistics.util.Util;

public class GrForcePermissionDialog extends Dialog {
	private static final String TAG = "GrForcePermissionDialog";
	private Activity activity;
	private ForcePermissionListener listener;
	public GrForcePermissionDialog(Activity activity, ForcePermissionListener listener, int theme) {
		super(activity, theme);
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Portrait example: a 1080×2340 screen gives a window 1026 px wide with height still
		// wrapping content.
		if(width > height) {
			this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			this.getWindow().setLayout((int)(width * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Resources resources = activity.getResources();
		String packageName = activity.getPackageName();
		// getIdentifier returns 0 when a name is not found, so these three names must exist in the
		// host package.
		int forcePermissionLayoutId = resources.getIdentifier("gr_force_permission", "layout", packageName);
		int cancelId = resources.getIdentifier("gr_force_permission_cancel_btn", "id", packageName);
		int confirmId = resources.getIdentifier("gr_force_permission_confirm_btn", "id", packageName);
		View view = this.getLayoutInflater().inflate(forcePermissionLayoutId, null);
		this.setContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		Button cancelBtn = view.findViewById(cancelId);
		Button confirmBtn = view.findViewById(confirmId);
		// Neither button dismisses the dialog; closing it is left to the listener.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.forcePermissionCancel();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.forcePermissionConfirm();
			}
		});
		// Back presses and outside touches cannot close it, so the user must pick one of the two
		// buttons.
		this.setCancelable(false);
		Util.applyDialogCompat(GrForcePermissionDialog.this);
		Log.i(TAG, "onCreate");
	}
	
	public interface ForcePermissionListener {
		public void forcePermissionCancel();
		public void forcePermissionConfirm();
	}
}
