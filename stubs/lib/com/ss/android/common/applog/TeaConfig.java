package com.ss.android.common.applog;

import android.content.Context;

/** Stand-in for the AppLog analytics SDK's (com.ss.android, not served) configuration. */
public class TeaConfig {
    final Context context;
    final String appName, channel;
    final int aid;

    TeaConfig(Context context, String appName, String channel, int aid) {
        this.context = context;
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }
}
