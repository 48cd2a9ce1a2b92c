package com.lanrilia.english_a.tools;

import android.content.Context;

import adnetwork.SplashAdNetwork;

/**
 * Starts the ad network once per process (from OverallSituation) and hands it to the splash
 * screen.
 */
public class TTAdManagerHolder {
    private static final String APP_ID = "YOUR_CSJ_APP_ID";
    private static SplashAdNetwork adNetwork;

    public static void init(Context context) {
        if (adNetwork == null) {
            adNetwork = SplashAdNetwork.start(context, APP_ID);
        }
    }

    public static SplashAdNetwork get(Context context) {
        init(context);
        return adNetwork;
    }
}
