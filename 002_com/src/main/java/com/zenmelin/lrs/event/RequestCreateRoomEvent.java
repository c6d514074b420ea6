/*
 * Immutable pair of game type and room number, which the receiver reads to join the named room or
 * create a new one.
 */
package com.zenmelin.lrs.event;

/** A room to open for a game message: its room if one was named, else a new room of the type. */
public class RequestCreateRoomEvent {
    public final int gameType;
    public final String roomNo;

    public RequestCreateRoomEvent(int gameType, String roomNo) {
        this.gameType = gameType;
        this.roomNo = roomNo;
    }
}
