package com.solsavio.mobile.utils;

import android.Manifest;

public class Constants {

	/** Checked at init: the device id (imei) and the APK download to external storage. */
	public static final String[] PERMISSIONS = new String[] {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
}
