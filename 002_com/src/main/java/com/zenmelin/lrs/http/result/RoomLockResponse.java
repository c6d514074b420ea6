/*
 * LockRoomList wraps RoomEntry rows, the same type GameRoomManager holds for a quick game's room.
 */
package com.zenmelin.lrs.http.result;

import com.zenmelin.lrs.module.home.model.RoomEntry;

import java.util.List;

/** The server's room config (v1/rooms): each kind of room with its levels and lock. */
public class RoomLockResponse {
    public static class LockRoomList {
        public List<RoomEntry> rooms;
    }
}
