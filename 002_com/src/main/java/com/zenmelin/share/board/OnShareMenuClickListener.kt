/*
 * UMShareBoard calls this after dismissing itself, for platform and own items alike.
 */
package com.zenmelin.share.board

/** Told which board item was tapped. */
interface OnShareMenuClickListener {
    fun onMenuClick(item: UMShareMenu)
}
