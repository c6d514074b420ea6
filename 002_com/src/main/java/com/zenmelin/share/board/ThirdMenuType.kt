/*
 * Utils also maps platforms back to these, so share results report them.
 */
package com.zenmelin.share.board

/** The third-party platforms the board offers; Utils maps each to its share SDK platform. */
enum class ThirdMenuType {
    WX, Circle, QQ, QZone, More
}
