package com.zenmelin.lrs;

import android.app.Application;
import android.content.Context;

/** The Application named in the manifest: the process-wide state the screens reach through get(). */
public class AppController extends Application {

    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(com.zenmelin.lrs.manager.ActivityManager.getInstance());
    }

    public static AppController get() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /** The clock that server times (room start, song end, couple end) are compared with, in ms. */
    public long getSystemCurrentTime() {
        return System.currentTimeMillis();
    }
}
