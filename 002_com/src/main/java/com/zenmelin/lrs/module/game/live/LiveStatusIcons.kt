package com.zenmelin.lrs.module.game.live

import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.protocol.Defined

/** The role icon shown beside a live-room user, by status. */
object LiveStatusIcons {

    /** The protocol has no dead status: nobody in a voice room is dead. */
    fun isDead(status: Defined.LiveUserStatus?): Boolean = false

    /** The protocol has no banned status either. */
    fun isBanned(status: Defined.LiveUserStatus?): Boolean = false

    /** A manager's icon; members show none (0). */
    fun getIcon(status: Defined.LiveUserStatus?): Int =
            if (status == Defined.LiveUserStatus.MANAGER) ResourceHelper.getDrawableId("ui_icon_vr_guanli") else 0
}
