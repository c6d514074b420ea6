/*
 * A singleton holding the current crime room info. Setters store it, screens and the match check
 * read it, and reset clears it to null.
 */
package com.zenmelin.lrs.module.game.crime;

import com.zenmelin.wolf.common.protocol.Csi;

/** The crime room the player is in: its info as the room socket gave it. */
public class CrimeGameManager {

    private static final CrimeGameManager INSTANCE = new CrimeGameManager();

    /**
     * volatile, so a value set on one thread is seen by readers on another, such as the match
     * check running on an RxJava thread.
     */
    private volatile Csi.SRoomInfo roomInfo;

    public static CrimeGameManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        roomInfo = null;
    }

    public void setRoomInfo(Csi.SRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public Csi.SRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
