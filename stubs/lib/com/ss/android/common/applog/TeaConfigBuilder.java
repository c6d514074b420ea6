/*
 * Collects name, channel and aid into a TeaConfig; unset values stay null or 0.
 */
package com.ss.android.common.applog;

import android.content.Context;

/** Stand-in for the AppLog analytics SDK's (com.ss.android, not served) configuration builder. */
public class TeaConfigBuilder {
    private final Context context;
    private String appName, channel;
    private int aid;

    private TeaConfigBuilder(Context context) {
        this.context = context;
    }

    public static TeaConfigBuilder create(Context context) {
        return new TeaConfigBuilder(context);
    }

    public TeaConfigBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public TeaConfigBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public TeaConfigBuilder setAid(int aid) {
        this.aid = aid;
        return this;
    }

    public TeaConfig createTeaConfig() {
        return new TeaConfig(context, appName, channel, aid);
    }
}
