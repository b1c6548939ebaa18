// Stand-in for the LINE SDK: the login intent names no screen, so whoever runs the activity
// delivers its result (the Device stand-in answers it as the LINE app would). getLoginResultFromIntent answers
// SUCCESS with a fixed test user, or CANCEL when a test has set cancelNext (used up by
// that result).
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {

    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String TEST_USER_ID = "U0000000000000000000000000000001";
    public static final String TEST_DISPLAY_NAME = "Test User";
    public static final String TEST_ACCESS_TOKEN = "line_test_token_" + TEST_USER_ID;

    /** Set it to make the next login result a CANCEL. */
    public static volatile boolean cancelNext;

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(ACTION_LOGIN).setPackage(context.getPackageName()).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    public static Intent getLoginIntentWithoutLineAppAuth(Context context, String channelId) {
        return getLoginIntent(context, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        boolean cancel = cancelNext;
        cancelNext = false;
        System.out.println("LineLoginApi.getLoginResultFromIntent -> " + (cancel ? "CANCEL" : "SUCCESS"));
        if (cancel) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null,
                    new LineApiError("The user cancelled the login."));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineProfile(TEST_USER_ID, TEST_DISPLAY_NAME),
                new LineCredential(new LineAccessToken(TEST_ACCESS_TOKEN)), new LineApiError(""));
    }
}
