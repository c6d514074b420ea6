/*
 * Immutable event; the receiver picks its work by action, while gameType and roomNo describe the
 * room to enter.
 */
package com.zenmelin.lrs.event;

/** A playground game to join: action 1 enters the room, action 0 only checks the connection. */
public class PlaygroundEvent {
    public final int action;
    public final int gameType;
    public final String roomNo;

    public PlaygroundEvent(int action, int gameType, String roomNo) {
        this.action = action;
        this.gameType = gameType;
        this.roomNo = roomNo;
    }
}
