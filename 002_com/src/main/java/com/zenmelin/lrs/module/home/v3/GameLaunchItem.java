/*
 * Holds the fields every grid cell needs; subclasses fix the category and may override getName.
 */
package com.zenmelin.lrs.module.home.v3;

/**
 * A cell of the home's game grid: its name, icon and width (spans of the grid's 374). Category 0
 * are the home's own entries, 3 the room types.
 */
public abstract class GameLaunchItem {
    private final String name;
    /**
     * Not final, unlike the other fields: setIconRes can change a cell's icon later, and the
     * change shows only after the adapter redraws that cell.
     */
    private int iconRes;
    private final int spanSize;
    private final int category;
    private final int gameType;

    GameLaunchItem(String name, int iconRes, int spanSize, int category, int gameType) {
        this.name = name;
        this.iconRes = iconRes;
        this.spanSize = spanSize;
        this.category = category;
        this.gameType = gameType;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public int getCategory() {
        return category;
    }

    public int getGameType() {
        return gameType;
    }
}
