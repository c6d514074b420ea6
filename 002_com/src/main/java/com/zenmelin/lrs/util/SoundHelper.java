/*
 * Asks AppManager for its background-music player and stops it. When there is no player, the call
 * does nothing.
 */
package com.zenmelin.lrs.util;

import com.zenmelin.lrs.manager.AppManager;

/** Stops the sounds of the home when a game opens: the background music, if any plays. */
public final class SoundHelper {

    private SoundHelper() {
    }

    public static void stopAll() {
        AppManager.BgmPlayer player = AppManager.get().getBgmPlayer();
        if (player != null) player.stop();
    }
}
