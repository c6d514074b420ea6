package com.zenmelin.lrs.module.game.live.ui.voice

import android.content.Context
import com.zenmelin.lrs.base.PlainActivity

/** The room's song picking (plain screen): its title only; songs are picked from the music console's list. */
class SongListActivity : PlainActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            open(context, SongListActivity::class.java)
        }
    }

    override fun title(): String = "点歌"
}
