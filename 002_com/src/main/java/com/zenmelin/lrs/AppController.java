/*
 * onCreate stores the running Application in a static field, registers the activity tracker, calls
 * SvgaUseMgr.init and fans socket messages out to the registered handlers. Screens reach this
 * state through get() or getContext(), which only work after onCreate has run.
 */
package com.zenmelin.lrs;

import android.app.Application;
import android.content.Context;
import com.zenmelin.lrs.http.OnChannelResponse;
import com.zenmelin.lrs.manager.SvgaUseMgr;
import com.zenmelin.lrs.module.singer.data.FloatingSongData;
import com.zenmelin.wolf.common.communication.netty.NettyClient;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Application named in the manifest: the process-wide state the screens reach through get(). */
public class AppController extends Application {

    private static AppController instance;

    /**
     * Copy-on-write, so handlers can register or unregister, even from inside onResponse, while a
     * message is being delivered; each delivery iterates over a snapshot of the list.
     */
    private final CopyOnWriteArrayList<OnChannelResponse> channelResponseHandlers = new CopyOnWriteArrayList<>();
    /** The song playing in the floating window, null when none plays. */
    private volatile FloatingSongData floatingSongData;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of the setup, so code started by the following calls can already use
        // get().
        instance = this;
        registerActivityLifecycleCallbacks(com.zenmelin.lrs.manager.ActivityManager.getInstance());
        SvgaUseMgr.init(this);
        // Every message of the room socket goes to every registered handler, on the main thread.
        NettyClient.setReceiver((code, response) -> {
            for (OnChannelResponse handler : channelResponseHandlers) handler.onResponse(code, response);
        });
    }

    public static AppController get() {
        return instance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate, because instance is still null
        // then.
        return instance.getApplicationContext();
    }

    /** The clock that server times (room start, song end, couple end) are compared with, in ms. */
    public long getSystemCurrentTime() {
        return System.currentTimeMillis();
    }

    public FloatingSongData getFloatingSongData() {
        return floatingSongData;
    }

    public void setFloatingSongData(FloatingSongData data) {
        floatingSongData = data;
    }

    public void registerChannelResponseHandler(OnChannelResponse handler) {
        // addIfAbsent keeps one entry per handler, so registering twice does not deliver each
        // message twice, and one unregister removes the handler.
        channelResponseHandlers.addIfAbsent(handler);
    }

    public void unregisterChannelResponseHandler(OnChannelResponse handler) {
        channelResponseHandlers.remove(handler);
    }
}
