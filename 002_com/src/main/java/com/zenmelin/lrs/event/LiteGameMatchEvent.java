/*
 * Immutable event pairing the chosen RoomEntry with the action code that the receiver switches on
 * to decide what it reads from the room.
 */
package com.zenmelin.lrs.event;

import com.zenmelin.lrs.module.home.model.RoomEntry;

/** A quick game to start: action 1 joins the room's number, action 0 matches or creates one of its type. */
public class LiteGameMatchEvent {
    public final RoomEntry room;
    public final int action;

    public LiteGameMatchEvent(RoomEntry room, int action) {
        this.room = room;
        this.action = action;
    }
}
