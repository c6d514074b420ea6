/*
 * Drawing game screen with a fixed title. Its body comes from the room DrawGameManager holds at
 * the moment content() is called.
 */
package com.zenmelin.lrs.module.game.draw;

import android.content.Context;

import com.zenmelin.lrs.module.game.GameRoomActivity;
import com.zenmelin.wolf.common.protocol.Draw;

/** The drawing game's screen (plain): the room DrawGameManager holds. */
public class DrawMainActivity extends GameRoomActivity {

    public static void start(Context context) {
        open(context, DrawMainActivity.class);
    }

    @Override
    protected String title() {
        return "你画我猜";
    }

    @Override
    protected String content() {
        Draw.SRoomInfo room = DrawGameManager.getInstance().getRoomInfo();
        // Without room info the body is empty; otherwise the room number and player ids go through
        // describe.
        return room == null ? "" : describe(room.getRoomNo(), room.getUserIdsList());
    }
}
