/*
 * Holds the chosen room settings in one static slot shared across the process.
 */
package com.zenmelin.lrs.module.game.create

import com.zenmelin.lrs.module.game.create.bean.RoomCreateInfo

/** The room the player chose in the create dialog, kept until it is opened (null: none chosen). */
class RoomCreator {
    companion object {
        /**
         * A new choice replaces the previous one.
         */
        var createInfo: RoomCreateInfo? = null
    }
}
