/*
 * Fixes category 0 for the home's own entries; the name, icon, width and game type are passed
 * through unchanged.
 */
package com.zenmelin.lrs.module.home.v3;

/** One of the home's own entries (category 0): create a room (0), quick match (1), a game (12) or voice rooms (8). */
public class GameEntryItem extends GameLaunchItem {

    GameEntryItem(String name, int iconRes, int spanSize, int gameType) {
        super(name, iconRes, spanSize, 0, gameType);
    }
}
