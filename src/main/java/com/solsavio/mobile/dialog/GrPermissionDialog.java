/*
 * Shows a dialog that cannot be cancelled, asks the user to confirm a permission step, and reports
 * each confirmation through PermissionEnter. onCreate looks up the layout, view ids and title
 * string by name at run time in the activity's package, hides the back and close buttons, and
 * wires both the background layout and the confirm button to onClick. onStart sizes the window
 * each time the dialog starts: wrap content in landscape, 90% of the screen width in portrait. The
 * shown code never dismisses the dialog; the listener handles what follows a confirm.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.mobile.log.Log;
import com.solsavio.statistics.util.Util;

public class GrPermissionDialog extends Dialog implements View.OnClickListener{

	private static final String TAG = "GrPermissionDialog";
	
	private Activity activity;
	
	private LinearLayout mDialogLayout;
	private TextView mTitle;
	private ImageView mBackBtn;
	private ImageView mCloseBtn;
	private Button mConfirmBtn;
	
	private PermissionEnter listener;
	
	public GrPermissionDialog(Activity activity, PermissionEnter listener, int theme) {
		super(activity, theme);
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics metric = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		if (width > height) {
			getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			// For example, a portrait screen 1080 pixels wide gives a window 972 pixels wide.
			getWindow().setLayout((int) (width * 0.90), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Resources resources = activity.getResources();
		String packageName = activity.getPackageName();
		
		// getIdentifier returns 0 when a name is not found, so these names must exist in the host
		// package's resources.
		int layoutResId = resources.getIdentifier("gr_permission", "layout",
				packageName);
		int resDialogBgId = resources.getIdentifier("gr_permission_layout", "id",
				packageName);
		//title
		int resTitleId = resources.getIdentifier("gr_dialog_title_bar_text", "id", packageName);
		int resBackId = resources.getIdentifier("gr_dialog_title_bar_button_left", "id", packageName);
		int resCloseId = resources.getIdentifier("gr_dialog_title_bar_button_right", "id", packageName);
		
		int resConfirmId = resources.getIdentifier("gr_permission_enter_dialog", "id", packageName);
		
		//title字符串
		int resTitleStrId = resources.getIdentifier("gr_permission_title", "string", packageName);
		
		View dialogView = getLayoutInflater().inflate(layoutResId, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		setContentView(dialogView, layoutParams);
		
		mDialogLayout = dialogView.findViewById(resDialogBgId);
		
		mTitle = dialogView.findViewById(resTitleId);
		mBackBtn = dialogView.findViewById(resBackId);
		mCloseBtn = dialogView.findViewById(resCloseId);
		mConfirmBtn = dialogView.findViewById(resConfirmId);
		
		mCloseBtn.setVisibility(View.GONE);
		mBackBtn.setVisibility(View.GONE);
		
		mDialogLayout.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		
		mTitle.setText(resTitleStrId);
		
		// Back presses cannot close the dialog, so getting out of it depends on how the listener
		// handles confirm.
		setCancelable(false);
		Util.applyDialogCompat(this);
		Log.i(TAG, "onCreate");
	}
	
	public interface PermissionEnter {
		void confirm();
	}

	@Override
	public void onClick(View v) {
		// A tap on the background counts the same as the confirm button, and every tap calls
		// confirm again, so the listener can receive repeated calls.
		if(v == mDialogLayout || v==mConfirmBtn){
			 listener.confirm();
		}
	}
	
}
