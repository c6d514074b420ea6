/*
 * Static wrappers that build one event string, a fixed prefix, a colon and the value, and pass it
 * to TeaAgent.log. Nothing is buffered here.
 */
package com.zenmelin.lrs.util;

import com.ss.android.common.applog.TeaAgent;

/** The home's analytics events, written through the analytics SDK. */
public final class AnalyticsUtil {

    private AnalyticsUtil() {
    }

    public static void trackHomeClick(String button) {
        TeaAgent.log("home_click:" + button);
    }

    public static void trackGameEnter(String game) {
        TeaAgent.log("game_enter:" + game);
    }

    public static void trackVoiceRoomEnter(String roomId) {
        TeaAgent.log("voice_room_enter:" + roomId);
    }

    /**
     * Same event as trackVoiceRoomEnter, so both names log "voice_room_enter:<id>".
     */
    public static void trackEnterVoiceRoom(String roomId) {
        trackVoiceRoomEnter(roomId);
    }

    public static void onEvent(String event) {
        TeaAgent.log(event);
    }

    public static void trackPay(com.zenmelin.lrs.http.result.RedPacket packet) {
        // Both fields are appended in their string forms, giving pay:redpacket_<diamonds>:<price>.
        // A null packet throws.
        TeaAgent.log("pay:redpacket_" + packet.diamonds + ":" + packet.price);
    }
}
