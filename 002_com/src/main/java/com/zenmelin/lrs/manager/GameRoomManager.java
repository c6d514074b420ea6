/*
 * Two volatile values are written and read through separate calls. They are never set together, so
 * a reader may see a new room with the previous joinable flag.
 */
package com.zenmelin.lrs.manager;

import com.zenmelin.lrs.module.home.model.RoomEntry;

/** The room a quick game is about to join, and whether it may still be joined once connected. */
public class GameRoomManager {

    private static final GameRoomManager INSTANCE = new GameRoomManager();

    private volatile boolean joinable;
    private volatile RoomEntry room;

    public static GameRoomManager get() {
        return INSTANCE;
    }

    public boolean isJoinable() {
        return joinable;
    }

    public void setJoinable(boolean joinable) {
        this.joinable = joinable;
    }

    public RoomEntry getRoom() {
        return room;
    }

    public void setRoom(RoomEntry room) {
        this.room = room;
    }
}
