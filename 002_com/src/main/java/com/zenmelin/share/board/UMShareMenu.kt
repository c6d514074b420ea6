/*
 * Both kinds answer the board's text and icon calls; a platform item derives them from its type,
 * and an own item returns what it was given.
 */
package com.zenmelin.share.board

import com.zenmelin.wolf.common.ResourceHelper

/** One cell of the share board: a third-party platform, or an item of the app's own. */
sealed class UMShareMenu {
    abstract fun getText(): String

    /** Drawable resource id. */
    abstract fun getIcon(): Int

    /** Named as Utils names the platform, with the drawable `share_board_<type>`. */
    class ThirdMenuItem(val type: ThirdMenuType) : UMShareMenu() {
        /**
         * The !! throws if Utils has no name for the mapped platform.
         */
        override fun getText(): String = Utils.getThirdZh_Cn(Utils.getShareMedia(type))!!

        /**
         * QZone, for one, gives share_board_qzone.
         */
        override fun getIcon(): Int = ResourceHelper.getDrawableId("share_board_" + type.name.lowercase())
    }

    class DefaultMenuItem(private val text: String, private val icon: Int) : UMShareMenu() {
        override fun getText(): String = text

        override fun getIcon(): Int = icon
    }
}
