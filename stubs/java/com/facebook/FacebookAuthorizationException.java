// Stand-in for the Facebook SDK: the error of a refused sign-in.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
