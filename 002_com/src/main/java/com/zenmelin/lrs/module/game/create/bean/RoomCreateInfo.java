/*
 * An immutable pair of game type and sub type chosen for a new room, set once in the constructor.
 */
package com.zenmelin.lrs.module.game.create.bean;

/** The room the player chose to open: its game and sub type. */
public class RoomCreateInfo {
    private final int gameType;
    private final int subType;

    public RoomCreateInfo(int gameType, int subType) {
        this.gameType = gameType;
        this.subType = subType;
    }

    public int getGameType() {
        return gameType;
    }

    public int getSubType() {
        return subType;
    }
}
