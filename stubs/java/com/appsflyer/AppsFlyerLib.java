// Stand-in for the AppsFlyer SDK: nothing is sent; every tracked event is printed and kept in
// trackedEvents so a test can read it.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /** Every tracked event, as "name values", oldest first. */
    public static final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<String>());

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        System.out.println("AppsFlyerLib.init devKey=" + devKey);
        return this;
    }

    public void startTracking(Application application) {
        System.out.println("AppsFlyerLib.startTracking devKey=" + devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String line = eventName + " " + eventValues;
        System.out.println("AppsFlyerLib.trackEvent " + line);
        trackedEvents.add(line);
    }
}
