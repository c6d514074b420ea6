/*
 * Opens a family's chat screen from either of two family records and fills it from the launch
 * intent: the title from the name, the avatar, the id line and the notes FamilyHelper keeps for
 * that id. Both start methods go through intent(), so the three extra keys written there must
 * match the ones bindView reads back.
 */
package com.zenmelin.lrs.module.family

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.zenmelin.lrs.http.result.FamilyGroupChatInfo
import com.zenmelin.lrs.http.result.FamilyGroupInfo
import com.zenmelin.lrs.module.basic.LrsCommonMVCActivity
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.wolf.common.ResourceHelper

/** The family's group chat (plain screen): the family it was opened with and the chat's notes. */
class FamilyGroupChatActivity : LrsCommonMVCActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, info: FamilyGroupInfo) {
            context.startActivity(intent(context, info.familyId, info.name, info.avatar))
        }

        @JvmStatic
        fun start(activity: Activity?, info: FamilyGroupChatInfo) {
            // A null activity makes this a no-op, and nothing is launched.
            activity?.startActivity(intent(activity, info.familyId, info.familyName, info.avatar))
        }

        private fun intent(context: Context, familyId: String?, name: String?, avatar: String?) =
                Intent(context, FamilyGroupChatActivity::class.java)
                        .putExtra("family_id", familyId).putExtra("name", name).putExtra("avatar", avatar)
    }

    override fun getContentViewId(): Int = ResourceHelper.getLayoutId("activity_family_group_chat")

    override fun bindView() {
        val familyId = intent.getStringExtra("family_id")
        setTitleBar(intent.getStringExtra("name") ?: "家族", 0)
        ImageLoader.loadAvatar(this, findViewById<ImageView>(ResourceHelper.getViewId("family_avatar")), intent.getStringExtra("avatar"))
        findViewById<TextView>(ResourceHelper.getViewId("family_id")).text = "ID:$familyId"
        // Notes are joined one per line; an id with no notes, or a null id, gets an empty list and
        // so an empty text.
        findViewById<TextView>(ResourceHelper.getViewId("chat_notes")).text = FamilyHelper.notes(familyId).joinToString("\n")
    }
}
