package com.zenmelin.lrs.module.game.live.dialog

/** One choice of a bottom menu: an id the screen acts on and its title. */
class LiveBottomItem(val id: Int, val title: String)
