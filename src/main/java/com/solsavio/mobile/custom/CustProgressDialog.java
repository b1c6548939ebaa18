/*
 * Dialog that shows one message under a spinner layout; taps outside the window do not close it.
 */
package com.solsavio.mobile.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.solsavio.mobile.base.R;

/**
 * Waiting dialog: a spinner with a message (layout gr_progressdialog).
 */
public class CustProgressDialog extends Dialog {

	private String message;

	public CustProgressDialog(Context context, int theme, String message) {
		super(context, theme);
		// Kept here until onCreate, because the text view exists only after setContentView.
		this.message = message;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, since a window feature cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gr_progressdialog);
		TextView content = findViewById(R.id.gr_progressdialog_content);
		content.setText(message);
	}
}
