package com.zenmelin.lrs.module.game.silent

import android.content.Context
import android.content.Intent
import com.zenmelin.lrs.module.game.GameRoomActivity
import com.zenmelin.lrs.module.game.silent.manager.SilentWolfGameManager

/** The silent-wolf game's screen (plain): the room SilentWolfGameManager holds; its game comes with its own issue. */
class SilentWolfMainActivity : GameRoomActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SilentWolfMainActivity::class.java))
        }
    }

    override fun title(): String = "沉默狼人"

    override fun content(): String {
        val room = SilentWolfGameManager.getRoomInfo() ?: return ""
        return GameRoomActivity.describe(room.roomNo, room.userIdsList)
    }
}
