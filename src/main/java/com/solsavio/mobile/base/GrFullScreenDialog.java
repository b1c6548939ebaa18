package com.solsavio.mobile.base;

import android.app.Activity;

/**
 * SDK page that covers the whole screen; the non-floating theme gives the window the full size.
 */
public abstract class GrFullScreenDialog extends GrDialog {

	public GrFullScreenDialog(Activity activity) {
		// The theme is fixed here, so subclasses cannot pass their own.
		super(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
	}

}
