/*
 * Immutable EventBus message carrying a room number, an optional password and the caller's from
 * code.
 */
package com.zenmelin.lrs.event;

/** Asks the home to enter a room by its number (gameType 0: the type is not known). */
public class EnterRoomEvent {
    public final int gameType;
    public final String roomNo;
    public final String password;
    public final int from;

    public EnterRoomEvent(int gameType, String roomNo, String password, int from) {
        this.gameType = gameType;
        this.roomNo = roomNo;
        this.password = password;
        this.from = from;
    }

    public EnterRoomEvent(String roomNo, String password, int from) {
        // Leaves gameType at 0 for callers that know only the room number.
        this(0, roomNo, password, from);
    }
}
