package com.solsavio.mobile.custom;

import android.app.Activity;

/**
 * The waiting dialog of the login and pay flows; the same dialog as CustProgressDialog.
 */
public class GrProgressDialog extends CustProgressDialog {

	public GrProgressDialog(Activity activity, int theme, String message) {
		// Takes an Activity rather than any Context, so the dialog gets that activity's window.
		super(activity, theme, message);
	}
}
