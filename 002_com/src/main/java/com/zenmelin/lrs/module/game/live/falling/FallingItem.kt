/*
 * Tracks one falling item's position, random fall speed and type state, and hit-tests a point
 * against a box anchored at its top-left.
 */
package com.zenmelin.lrs.module.game.live.falling

import kotlin.random.Random

class FallingItem(x: Int, y: Int, height: Float) {

    private var posX = x

    private var posY = y

    private var typeIndex = 0

    /**
     * Assigning a different type restarts typeIndex at 0; reassigning the same type keeps it.
     */
    var type = 1
        set(value) {
            if (field != value) {
                typeIndex = 0
            }
            field = value
        }

    var index = -1

    var imageRes = 0

    /**
     * The divisor is drawn from 800 to 2499, so height 1600 gives a speed between about 0.64 and
     * 2.0.
     */
    val speed = height / Random.nextInt(800, 2500)

    fun moveX(dx: Int): Int {
        posX += dx
        return posX
    }

    fun moveY(dy: Int): Int {
        posY += dy
        return posY
    }

    fun addTypeIndex(i: Int): Int {
        typeIndex += i
        return typeIndex
    }

    val isClickable: Boolean
        get() = type == 1

    /**
     * The bounds are strict, so a point exactly on an edge counts as outside.
     */
    fun isInArea(x: Int, y: Int, width: Int, height: Int): Boolean {
        val inX = x > posX && x < posX + width
        val inY = y > posY && y < posY + height
        return inX && inY
    }

    companion object

}
