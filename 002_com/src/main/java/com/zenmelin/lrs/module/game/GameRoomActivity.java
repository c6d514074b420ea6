/*
 * Base for game room screens. It marks the player as in a game for exactly the activity's lifetime
 * and offers a shared room description.
 */
package com.zenmelin.lrs.module.game;

import android.os.Bundle;

import com.zenmelin.lrs.base.PlainActivity;
import com.zenmelin.lrs.manager.GameStateManager;

import java.util.List;

/** A game room's screen (plain): the room it was handed; the player counts as in a game while it lives. */
public abstract class GameRoomActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it is already on while the base class builds
        // the screen.
        GameStateManager.getInstance().setInGame(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        GameStateManager.getInstance().setInGame(false);
        super.onDestroy();
    }

    protected static String describe(String roomNo, List<String> users) {
        // Room 88 with users a and b gives two lines: the room number, then the names joined with
        // "、".
        return "房间号 " + roomNo + "\n玩家 " + String.join("、", users);
    }
}
