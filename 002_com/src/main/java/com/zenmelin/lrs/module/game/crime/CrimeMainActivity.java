/*
 * Crime game screen with a fixed title. Its body comes from the room CrimeGameManager holds at the
 * moment content() is called.
 */
package com.zenmelin.lrs.module.game.crime;

import android.content.Context;

import com.zenmelin.lrs.module.game.GameRoomActivity;
import com.zenmelin.wolf.common.protocol.Csi;

/** The crime game's screen (plain): the room CrimeGameManager holds. */
public class CrimeMainActivity extends GameRoomActivity {

    public static void start(Context context) {
        open(context, CrimeMainActivity.class);
    }

    @Override
    protected String title() {
        return "犯罪现场";
    }

    @Override
    protected String content() {
        Csi.SRoomInfo room = CrimeGameManager.getInstance().getRoomInfo();
        // Without room info the body is empty; otherwise the room number and player ids go through
        // describe.
        return room == null ? "" : describe(room.getRoomNo(), room.getUserIdsList());
    }
}
