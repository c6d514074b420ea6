package com.zenmelin.lrs.module.game.live.ui.voice

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.widget.TextView

/**
 * TEMPORARY stand-in for the room rank bottom sheet, whose first-commit file
 * (002_com/.../ui/voice/VoiceRoomRankBottomFragment.kt) stays excluded until the rank pages it
 * holds (LiveRankParentFragment, RankListFragment, LiveRankFragment) come in; that work deletes
 * this file. It shows the sheet's title only.
 */
class VoiceRoomRankBottomFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): VoiceRoomRankBottomFragment = VoiceRoomRankBottomFragment()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.setContentView(TextView(context).apply { text = "房间榜" })
        return dialog
    }
}
