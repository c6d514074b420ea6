/*
 * Callback for a share's outcome; the menu type may be null.
 */
package com.zenmelin.share.board

interface OnShareResultListener {
    fun onShareResult(type: ThirdMenuType?, status: ShareStatus)
}
