/*
 * Serves the room list from the game server, kept in memory after the first good reply, and
 * filters it against query entries. queryRooms builds on all(), so a query also starts the fetch
 * when nothing is kept yet.
 */
package com.zenmelin.lrs.manager;

import com.zenmelin.lrs.http.LrsHttpClient;
import com.zenmelin.lrs.module.home.model.RoomEntry;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The server's room config (v1/rooms), fetched once and kept. A query entry matches the configs
 * of its game type and sub type (sub type -1: any); a failed fetch is handed on as the error and
 * tried again next time.
 */
public class RoomConfigManager {

    private static final RoomConfigManager INSTANCE = new RoomConfigManager();

    private volatile List<RoomEntry> rooms;

    public static RoomConfigManager getInstance() {
        return INSTANCE;
    }

    public Observable<List<RoomEntry>> queryRooms(final ArrayList<RoomEntry> entries) {
        return all().map(all -> {
            List<RoomEntry> found = new ArrayList<>();
            for (RoomEntry room : all) {
                for (RoomEntry query : entries) {
                    // A room is added once even when several queries match it, and rooms keep the
                    // config's order; for example, a query of game type 2 and sub type -1 keeps
                    // every room of type 2.
                    if (room.gameType == query.gameType && (query.subType == -1 || room.subType == query.subType)) {
                        found.add(room);
                        break;
                    }
                }
            }
            return found;
        });
    }

    /** Every kind of room in the config. */
    public Observable<List<RoomEntry>> all() {
        // The volatile field is read once, so the null check and the emitted list are the same
        // value.
        List<RoomEntry> kept = rooms;
        if (kept != null) return Observable.just(kept);
        return LrsHttpClient.getInstance().lockRooms().map(result -> {
            if (!result.isSuccess() || result.data == null || result.data.rooms == null) {
                // Throwing inside map delivers a bad reply as onError, and rooms stays unset, so
                // nothing bad is kept.
                throw new IllegalStateException(result.message);
            }
            rooms = result.data.rooms;
            return result.data.rooms;
        });
    }
}
