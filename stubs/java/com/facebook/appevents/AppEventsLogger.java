// Stand-in for the Facebook SDK: app activation is only printed.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        System.out.println("AppEventsLogger.activateApp " + application.getPackageName());
    }
}
