package com.solsavio.mobile;

import android.app.Activity;

import com.solsavio.mobile.dialog.GrSetPwdDialog;

/**
 * 设置新密码界面
 */
public class GrSetPwdControl {

	/**
	 * Builds the set-password dialog for the account whose email code was just checked; the
	 * listener is told when the new password is stored.
	 */
	public static GrSetPwdDialog createSetPwdDialog(Activity activity,
			GrListeners.OnChangePwdUsePhoneListener listener, String account) {
		// Returned unshown, so the caller must call show(); each call builds a separate dialog.
		return new GrSetPwdDialog(activity, listener, account);
	}
}
