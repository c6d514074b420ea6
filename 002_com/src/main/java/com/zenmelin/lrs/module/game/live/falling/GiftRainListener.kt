/*
 * RedPacketViewHelper calls startRain when the rain view is added, and stopRain then endRain when
 * it is removed.
 */
package com.zenmelin.lrs.module.game.live.falling

/** Hears a red-packet rain: its start and stop (nothing to do by default) and its end with the packets caught. */
interface GiftRainListener {
    fun startRain() {}

    fun stopRain() {}

    fun endRain(type: Int, amount: Int)
}
