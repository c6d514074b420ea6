/*
 * Immutable event of two public finals; roomNo may be null when no room was named.
 */
package com.zenmelin.lrs.event;

/** A game to open that came from outside the home (a push or a link): its type and, if named, its room. */
public class GameMessageEvent {
    public final int gameType;
    public final String roomNo;

    public GameMessageEvent(int gameType, String roomNo) {
        this.gameType = gameType;
        this.roomNo = roomNo;
    }
}
