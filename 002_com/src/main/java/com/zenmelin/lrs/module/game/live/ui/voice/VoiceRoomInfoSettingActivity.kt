package com.zenmelin.lrs.module.game.live.ui.voice

import android.content.Context
import com.zenmelin.lrs.base.PlainActivity

/** The room's information settings (plain screen): its title only. */
class VoiceRoomInfoSettingActivity : PlainActivity() {

    companion object {
        fun start(context: Context) {
            open(context, VoiceRoomInfoSettingActivity::class.java)
        }
    }

    override fun title(): String = "房间信息"
}
