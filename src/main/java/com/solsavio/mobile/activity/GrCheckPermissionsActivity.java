/*
 * Shows an explanation dialog, then asks for the runtime permissions in Constants.PERMISSIONS, and
 * finishes with a result code for the caller's onActivityResult. Confirming the explanation runs
 * requestPermissions. A refusal opens the force dialog: its confirm asks again and its cancel ends
 * the activity. The loop repeats until every permission is granted or the player cancels.
 */
package com.solsavio.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.solsavio.mobile.base.R;
import com.solsavio.mobile.dialog.GrForcePermissionDialog;
import com.solsavio.mobile.dialog.GrPermissionDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.Constants;

/**
 * 权限申请界面: explains, then requests Constants.PERMISSIONS. The host gets 10029 when all are
 * granted and 10028 when the player gives up (GrAPI.grOnActivityResult).
 */
public class GrCheckPermissionsActivity extends Activity implements GrPermissionDialog.PermissionEnter,
		GrForcePermissionDialog.ForcePermissionListener {

	private static final String TAG = "GrCheckPermissionsActivity";
	/** 权限被拒绝 */
	public static final int PERMISSIONS_DENIED = 10028;
	/** 权限已授予 */
	public static final int PERMISSIONS_GRANTED = 10029;
	/**
	 * Matched in onRequestPermissionsResult; answers carrying any other request code are ignored.
	 */
	private static final int REQUEST_PERMISSIONS = 1;

	private GrPermissionDialog mPermissionDialog;
	/**
	 * Created on the first refusal and reused for every later refusal.
	 */
	private GrForcePermissionDialog mForcePermissionDialog;

	/**
	 * The caller picks requestCode and gets it back in its own onActivityResult together with one
	 * of the two result codes.
	 */
	public static void startActivityForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, GrCheckPermissionsActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started before the SDK init, so R may not be filled yet.
		if (R.layout.gr_permissions == 0) {
			R.init(this);
		}
		setContentView(R.layout.gr_permissions);
		// The activity passes itself as the PermissionEnter listener, so the dialog's confirm
		// button lands in confirm().
		mPermissionDialog = new GrPermissionDialog(this, this, R.style.gr_TipDialog);
		mPermissionDialog.show();
	}

	@Override
	public void confirm() {
		mPermissionDialog.dismiss();
		requestPermissions();
	}

	private void requestPermissions() {
		// Before Android 6 permissions are granted at install.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			finishWith(PERMISSIONS_GRANTED);
			return;
		}
		// The answer comes back later through onRequestPermissionsResult with REQUEST_PERMISSIONS.
		requestPermissions(Constants.PERMISSIONS, REQUEST_PERMISSIONS);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_PERMISSIONS) {
			return;
		}
		// An interrupted request comes back with no results and counts as refused.
		boolean granted = grantResults.length > 0;
		// One refused entry refuses the whole set, e.g. results [GRANTED, DENIED] leave granted
		// false.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		Log.i(TAG, "permissions granted : " + granted);
		if (granted) {
			finishWith(PERMISSIONS_GRANTED);
		} else {
			if (mForcePermissionDialog == null) {
				mForcePermissionDialog = new GrForcePermissionDialog(this, this, R.style.gr_TipDialog);
			}
			mForcePermissionDialog.show();
		}
	}

	@Override
	public void forcePermissionCancel() {
		mForcePermissionDialog.dismiss();
		finishWith(PERMISSIONS_DENIED);
	}

	@Override
	public void forcePermissionConfirm() {
		mForcePermissionDialog.dismiss();
		requestPermissions();
	}

	private void finishWith(int resultCode) {
		// The result is set before finish so the caller receives this code.
		setResult(resultCode);
		finish();
	}
}
