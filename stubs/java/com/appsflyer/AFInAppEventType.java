// Stand-in for the AppsFlyer SDK: event names.
package com.appsflyer;

public class AFInAppEventType {

    public static final String LOGIN = "af_login";
    public static final String PURCHASE = "af_purchase";
}
