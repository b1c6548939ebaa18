package com.solsavio.mobile.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.status.GrBaseInfo;

/**
 * Uploads the device facts (do=device through GrLoginControl.uploadInfo, which reads them with
 * PhoneBaseInfoHelper) once per start. The upload needs a session id, so it waits for the login.
 */
public class GrAppInfoService {
	private final Context mContext;

	public GrAppInfoService(Activity activity) {
		mContext = activity.getApplicationContext();
	}

	public Thread getAppInfoThread() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (GrBaseInfo.gSessionObj == null
						|| TextUtils.isEmpty(GrBaseInfo.gSessionObj.getSessionid())) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						return;
					}
				}
				GrLoginControl.getInstance().uploadInfo(mContext);
			}
		});
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
