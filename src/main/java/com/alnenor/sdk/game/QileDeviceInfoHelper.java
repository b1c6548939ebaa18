package com.alnenor.sdk.game;

import android.content.Context;

import com.solsavio.game.sdk.utils.GRHttpUtils;

/**
 * Game id and channel id from the manifest meta-data, read once by init.
 */
public class QileDeviceInfoHelper {
    private static QileDeviceInfoHelper instance;

    /**
     * Both stay empty strings until init runs.
     */
    private String appID = "";
    private String channelID = "";

    public static QileDeviceInfoHelper inst() {
        if (instance == null) {
            instance = new QileDeviceInfoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // An absent game id gives "0", since a missing int meta-data value reads as 0.
        appID = String.valueOf(GRHttpUtils.getIntFromMateData(context, "SOLSAVIO_GAME_ID"));
        // A channel of 0 or absent means 67, as GrAPI.grSavePlatformType does.
        int channel = GRHttpUtils.getIntFromMateData(context, "SOLSAVIO_CHANNELID");
        // Examples: 0 gives "67", 12 gives "12".
        channelID = String.valueOf(channel == 0 ? 67 : channel);
    }

    public String getAppID() {
        return appID;
    }

    public String getChannelID() {
        return channelID;
    }
}
