package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppLog analytics SDK (com.ss.android, not served): keeps the configuration it
 * was started with and writes each event to the log instead of sending it.
 */
public class TeaAgent {
    private static TeaConfig config;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        log("init app " + teaConfig.appName + " aid " + teaConfig.aid + " channel " + teaConfig.channel);
    }

    public static void onResume(Context context) {
        log("resume " + context);
    }

    public static void onPause(Context context) {
        log("pause " + context);
    }

    /** Writes one event of the started agent; events before init are dropped. */
    public static void log(String event) {
        if (config != null) Log.i("TeaAgent", event);
    }
}
