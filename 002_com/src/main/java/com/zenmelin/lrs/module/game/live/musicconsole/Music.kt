/*
 * Holds the current song's identity plus a length the player fills in later.
 */
package com.zenmelin.lrs.module.game.live.musicconsole

/** The song the room's player has: its id and name, and its length in ms once the player knows it (0 before). */
class Music(val id: Long, val name: String) {
    var duration: Long = 0
}
