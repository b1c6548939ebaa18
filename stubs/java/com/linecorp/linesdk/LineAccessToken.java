// Stand-in for the LINE SDK: an access token.
package com.linecorp.linesdk;

public class LineAccessToken {

    private final String accessToken;

    public LineAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
