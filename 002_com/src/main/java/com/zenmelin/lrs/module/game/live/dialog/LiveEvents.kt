/*
 * EventBus payloads and menu items passed from the live room's dialogs to the screen that handles
 * them.
 */
package com.zenmelin.lrs.module.game.live.dialog

import com.zenmelin.wolf.common.protocol.Live

/** One choice of a bottom menu: an id the screen acts on and its title. */
class LiveBottomItem(val id: Int, val title: String)

/**
 * A choice made on a live room's bottom dialogs (EventBus). From the user card: type 0 @, 1 逗一下,
 * 2 present, 3 down, with the user and their seat. From a bottom menu: the item (type -1).
 */
class LiveBottomEvent(val type: Int, val user: Live.User, val position: Live.Position?, val item: LiveBottomItem? = null) {
    /**
     * Menu choices get type -1, the default user and no position, so subscribers tell them apart
     * by type or a non-null item.
     */
    constructor(item: LiveBottomItem) : this(-1, Live.User.getDefaultInstance(), null, item)
}

/** An action on the live room's user card, by code (13 end the broadcast, 14 leave the room). */
class LiveUserDetailEvent(val action: ActionItem)

class ActionItem(val id: Int, val title: String) {
    /**
     * The code is the id itself.
     */
    val code: Int
        get() = id
}

/** An action on a user, with what it needs (userId, name) (EventBus). */
class ActionEvent(val item: ActionItem, val extras: Map<String, String>)
