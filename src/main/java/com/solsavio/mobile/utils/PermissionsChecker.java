/*
 * Checks each permission against this process's pid and uid, using the application context.
 * lacksPermissions stops at the first denied permission and returns false for an empty list.
 */
package com.solsavio.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionsChecker {

	private final Context mContext;

	public PermissionsChecker(Activity activity) {
		mContext = activity.getApplicationContext();
	}

	/** true if any of the permissions is not granted */
	public boolean lacksPermissions(String... permissions) {
		for (String permission : permissions) {
			if (mContext.checkPermission(permission, Process.myPid(), Process.myUid())
					== PackageManager.PERMISSION_DENIED) {
				return true;
			}
		}
		return false;
	}
}
