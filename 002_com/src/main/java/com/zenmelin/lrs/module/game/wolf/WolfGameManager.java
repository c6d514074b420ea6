package com.zenmelin.lrs.module.game.wolf;

import com.zenmelin.wolf.common.protocol.Room;

/** The werewolf room the player is in: its info as the room socket gave it. */
public class WolfGameManager {

    private static final WolfGameManager INSTANCE = new WolfGameManager();

    private volatile Room.SRoomInfo roomInfo;

    public static WolfGameManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        roomInfo = null;
    }

    public void setRoomInfo(Room.SRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public Room.SRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
