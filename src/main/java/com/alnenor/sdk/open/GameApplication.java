/*
 * Publishes the application context and this instance in static fields. It forwards the
 * application's attach, create and configuration-change callbacks to the GrAPI singleton, each
 * right after the platform's own handling.
 */
package com.alnenor.sdk.open;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.solsavio.mobile.GrAPI;

public class GameApplication extends android.app.Application
{
    /**
     * Set in onCreate, so it stays null for any code that reads it before the application is
     * created.
     */
    public static Context context;
    private static Application instance;

    @Override
    public void onCreate()
    {
        super.onCreate();
        this.context = getApplicationContext();

        //solsavio application onCreate
        GrAPI.getInstance().grOnAppCreate(this);

        instance = this;
    }

    public static void exitApp()
    {
        // Ends the VM at once with status 0, and no activity or application lifecycle callbacks
        // run.
        System.exit(0);
    }

    //solsavio application attachBaseContext
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        GrAPI.getInstance().grOnAppAttachBaseContext(this,base);
    }

    //solsavio application onConfigurationChanged
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        GrAPI.getInstance().grOnAppConfigurationChanged(this,newConfig);
    }

}
