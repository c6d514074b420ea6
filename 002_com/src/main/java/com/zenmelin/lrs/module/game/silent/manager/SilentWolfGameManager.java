package com.zenmelin.lrs.module.game.silent.manager;

import com.zenmelin.wolf.common.protocol.Avalon;

/** The silent-wolf room the player is in: its info as the room socket gave it. */
public final class SilentWolfGameManager {

    private static volatile Avalon.SRoomInfo roomInfo;

    private SilentWolfGameManager() {
    }

    public static void reset() {
        roomInfo = null;
    }

    public static void setRoomInfo(Avalon.SRoomInfo info) {
        roomInfo = info;
    }

    public static Avalon.SRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
