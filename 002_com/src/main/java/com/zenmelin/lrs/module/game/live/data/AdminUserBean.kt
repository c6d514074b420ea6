package com.zenmelin.lrs.module.game.live.data

import com.zenmelin.wolf.common.protocol.Live

/** A room admin as the admin list shows it: the user and whether they were called to the room. */
data class AdminUserBean(val user: Live.User, var called: Boolean)
