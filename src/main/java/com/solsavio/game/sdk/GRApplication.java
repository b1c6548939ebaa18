/*
 * Host Application that forwards its attach, create and configuration-change callbacks to the
 * GRSDK singleton; Android calls attachBaseContext before onCreate, so SDK configuration is loaded
 * before proxy listeners receive onProxyCreate.
 */
package com.solsavio.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.solsavio.mobile.log.Log;

/**
 * 原生APP Application通过继承来使用GaoreSDK
 */
public class GRApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		GRSDK.getInstance().onAppCreate(this);
	}
	
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("solsavio", "application attachBaseContext");
        GRSDK.getInstance().onAppAttachBaseContext(this,base);
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("solsavio", "application onConfigurationChanged");
		GRSDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}
	
	@Override
	public void onTerminate() {
		// Only logs; termination is not forwarded to GRSDK or its application listeners.
		Log.i("solsavio", "application onTerminate");
	}

}
