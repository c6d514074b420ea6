package com.zenmelin.lrs.module.game.live.dialog

/** Posted on the EventBus when a bottom-menu choice is tapped. */
class LiveBottomEvent(val item: LiveBottomItem)
