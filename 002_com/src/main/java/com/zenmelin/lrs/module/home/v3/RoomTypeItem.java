/*
 * Fixes category 3; the adapter builds the three room types with their widths.
 */
package com.zenmelin.lrs.module.home.v3;

/** A game whose rooms the player may enter (category 3). */
public class RoomTypeItem extends GameLaunchItem {

    RoomTypeItem(String name, int iconRes, int spanSize, int gameType) {
        super(name, iconRes, spanSize, 3, gameType);
    }
}
