/*
 * A singleton holding the current drawing room info. Setters store it, the screen reads it, and
 * reset clears it to null.
 */
package com.zenmelin.lrs.module.game.draw;

import com.zenmelin.wolf.common.protocol.Draw;

/** The drawing room the player is in: its info as the room socket gave it. */
public class DrawGameManager {

    private static final DrawGameManager INSTANCE = new DrawGameManager();

    /**
     * volatile, so a value set on one thread is seen by readers on another.
     */
    private volatile Draw.SRoomInfo roomInfo;

    public static DrawGameManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        roomInfo = null;
    }

    public void setRoomInfo(Draw.SRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public Draw.SRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
