// Stand-in for the Facebook SDK: a sign-in answers at once on the main looper with a fixed test
// user, or with a cancel when a test has set cancelNext (used up by that sign-in).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

    public static final String TEST_USER_ID = "100000000000001";
    public static final String TEST_USER_NAME = "Test User";
    public static final String TEST_TOKEN = "fb_test_token_" + TEST_USER_ID;

    /** Set it to make the next sign-in answer onCancel. */
    public static volatile boolean cancelNext;

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        final boolean cancel = cancelNext;
        cancelNext = false;
        System.out.println("LoginManager.logInWithReadPermissions " + permissions + (cancel ? " -> cancel" : " -> success"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (cancel) {
                    cb.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(TEST_TOKEN, TEST_USER_ID);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(TEST_USER_ID, TEST_USER_NAME));
                cb.onSuccess(new LoginResult(token));
            }
        });
    }
}
