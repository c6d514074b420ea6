/*
 * Answers, as a one-value Observable, whether the player currently has a crime room with a
 * non-empty room number.
 */
package com.zenmelin.lrs.module.game.crime;

import com.zenmelin.wolf.common.protocol.Csi;

import io.reactivex.Observable;

/** Whether the crime match placed the player in a room: true once CrimeGameManager holds a numbered room. */
public class CrimeMatchService {

    private static final CrimeMatchService INSTANCE = new CrimeMatchService();

    public static CrimeMatchService getInstance() {
        return INSTANCE;
    }

    public Observable<Boolean> observeMatch() {
        // fromCallable reads the room only at subscription, and again on each new subscription, so
        // the answer reflects that moment.
        return Observable.fromCallable(() -> {
            Csi.SRoomInfo room = CrimeGameManager.getInstance().getRoomInfo();
            return room != null && !room.getRoomNo().isEmpty();
        });
    }
}
