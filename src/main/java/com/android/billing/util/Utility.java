/*
 * Treats null, the empty string, and the text "null" in any letter case as empty.
 */
package com.android.billing.util;

import android.text.TextUtils;

public class Utility {
    public static boolean isEmpty(String s){
        return TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s);
    }
}
