/*
 * Chooses how the share board lays out its menu items.
 */
package com.zenmelin.share.board

/** Menu items in one row (Linear) or filling the cells of a grid (Grid). */
enum class MenuDisplayStyle {
    Linear, Grid
}
