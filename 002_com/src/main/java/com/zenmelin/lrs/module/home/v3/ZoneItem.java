/*
 * Keeps no name of its own: getName derives the label from type, and since type can change later,
 * one cell can switch between the two zone labels.
 */
package com.zenmelin.lrs.module.home.v3;

/**
 * A cell that is not a game: type 3 switches back to the normal zone (shown in the youth zone),
 * 4 switches to the youth zone, 5 opens the music.
 */
public class ZoneItem extends GameLaunchItem {
    private int type;

    ZoneItem(int type, int iconRes, int spanSize) {
        super(null, iconRes, spanSize, -1, -1);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getName() {
        return type == 3 ? "切换到普通区" : type == 4 ? "切换到少年区" : "好声音";
    }
}
