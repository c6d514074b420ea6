/*
 * Mutable holder: the constructor sets only id, gameType and subType, and the other fields keep 0,
 * false or null until assigned. RoomEntryPresenter compares gameType and reads subType when it
 * matches a room.
 */
package com.zenmelin.lrs.module.home.model;

/**
 * A kind of game room as the server's room config gives it (v1/rooms): game and sub type, name,
 * the level range allowed (0: no bound), whether it is locked and when it opens; a room of it
 * that is named also carries its number.
 */
public class RoomEntry {
    public int id;
    public int gameType;
    public int subType;
    public String name;
    public int minLevel;
    public int maxLevel;
    public boolean locked;
    public String openTime;
    public String roomNo;

    public RoomEntry(int id, int gameType, int subType) {
        this.id = id;
        this.gameType = gameType;
        this.subType = subType;
    }
}
