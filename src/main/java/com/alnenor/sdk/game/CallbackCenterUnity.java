/*
 * Reports login and logout to the Unity side through UnityPlayer.UnitySendMessage, which addresses
 * each message by game object name and method name.
 */
package com.alnenor.sdk.game;

import org.json.JSONException;
import org.json.JSONObject;

import com.unity3d.player.UnityPlayer;

/**
 * Sends SDK results to the game object GAME_OBJECT through UnitySendMessage.
 */
public class CallbackCenterUnity {
    /**
     * Must equal the receiving game object's name in the Unity scene, or the messages reach no
     * one.
     */
    private static final String GAME_OBJECT = "SDKManager";

    /**
     * Sends {"uid":..,"token":..,"channel":..} to OnLoginSuccess.
     */
    public static void loginSuccess(String userId, String token, String channelId) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", userId);
            json.put("token", token);
            json.put("channel", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null argument leaves its key out, since JSONObject.put with a null value removes the
        // key.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnLoginSuccess", json.toString());
    }

    public static void Logout() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnLogout", "");
    }
}
