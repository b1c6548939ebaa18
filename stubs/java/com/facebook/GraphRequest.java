// Stand-in for the Facebook SDK: a "me" request answers on the main looper with the current
// profile's id and name and a token_for_business derived from the id.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                try {
                    Profile profile = Profile.getCurrentProfile();
                    me.put("id", accessToken.getUserId());
                    me.put("name", profile != null ? profile.getName() : "");
                    me.put("token_for_business", "tfb_" + accessToken.getUserId());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                System.out.println("GraphRequest me fields=" + parameters.getString("fields") + " -> " + me);
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
