package com.opensource.svgaplayer.utils.log

/**
 * Stand-in for the SVGA player library's (SVGAPlayer, not served) logger switch. The player and
 * renderer are not rebuilt, so there is nothing to log: the switch only keeps its setting.
 */
object SVGALogger {
    private var logEnabled = false

    fun setLogEnabled(isEnabled: Boolean) {
        logEnabled = isEnabled
    }
}
