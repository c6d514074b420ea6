/*
 * Holds the display settings for a share board. Each chainable setter writes one value and returns
 * the same instance, so calls can be strung together. The internal properties expose every setting
 * read-only to the rest of the module. Defaults apply until a setter overrides them, and the
 * nullable fields stay null unless assigned within this class.
 */
package com.zenmelin.share.board

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View

class UMShareStyle {
    /**
     * Stores a combination of Gravity flags for the board's layer and returns this so setters
     * chain, e.g. setLayerGravity(Gravity.TOP).setTitleGravity(Gravity.CENTER).
     */
    fun setLayerGravity(gravity: Int): UMShareStyle {
        layerGravity = gravity
        return this
    }

    /**
     * Chooses how the menu items are laid out; before any call the style is
     * MenuDisplayStyle.Linear.
     */
    fun setMenuDisplayStyle(style: MenuDisplayStyle): UMShareStyle {
        itemDisplayStyle = style
        return this
    }

    fun setTitleGravity(gravity: Int): UMShareStyle {
        titleGravity = gravity
        return this
    }

    /**
     * Passing null clears any background set earlier through this method.
     */
    fun setBottomItemBg(drawable: Drawable?): UMShareStyle {
        bottomItemShapeBg = drawable
        return this
    }

    /*-----------------getter--------------------*/
    internal var showTitleText = true
        private set
    internal var titleGravity = Gravity.START
        private set
    internal var title = "分享到"
        private set
    /**
     * The default joins two flags with a bitwise or, so the layer sits at the bottom and is
     * centred horizontally.
     */
    internal var layerGravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        private set
    internal var showCancelButton = true
        private set
    internal var itemTextColor: Int? = null
        private set
    internal var cancelTextColor: Int? = null
        private set
    internal var itemHorizontalGap: Int? = null
        private set
    internal var bottomItemShapeBg: Drawable? = null
        private set
    internal var itemTextSize: Int? = null
        private set
    internal var cancelTextSize: Int? = null
        private set
    internal var customView: View? = null
        private set
    internal var cancelText = "取消"
        private set
    internal var titleTextColor: Int? = null
        private set
    internal var itemDisplayStyle = MenuDisplayStyle.Linear
        private set
    internal var layerBackground: Drawable? = null
        private set
    internal var itemVerticalGap: Int? = null
        private set
    internal var itemShapeBg: Drawable? = null
        private set
}
