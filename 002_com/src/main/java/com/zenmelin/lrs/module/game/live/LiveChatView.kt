/*
 * Keeps the room's chat as a list of messages and a list of row views that stay index-aligned.
 * addMessage appends to both, trims the head of both together once past MAX, then posts a scroll
 * to the bottom so it runs after the new row is added.
 */
package com.zenmelin.lrs.module.game.live

import android.support.v4.text.HtmlCompat
import android.widget.LinearLayout
import android.widget.ScrollView
import com.zenmelin.lrs.module.game.live.data.VLiveMessage
import com.zenmelin.lrs.module.game.live.widget.LiveChatRow

/** The room's chat: one LiveChatRow per message, the newest at the bottom, the oldest dropped past MAX. */
class LiveChatView(private val scroll: ScrollView, private val list: LinearLayout) {

    companion object {
        const val MAX = 100
    }

    val messages = ArrayList<VLiveMessage>()

    fun addMessage(message: VLiveMessage) {
        messages.add(message)
        list.addView(LiveChatRow(list.context).setup(message))
        // With MAX 100, the 101st message makes the size 101, so the oldest message and its row
        // (both at index 0) go, leaving 100.
        if (messages.size > MAX) {
            messages.removeAt(0)
            list.removeViewAt(0)
        }
        scroll.post { scroll.fullScroll(ScrollView.FOCUS_DOWN) }
    }

    /** A system line; html text is shown as html (the row is then clickable). */
    fun addSystemMessage(text: String, html: Boolean) {
        val plain = if (html) HtmlCompat.fromHtml(text, 0).toString() else text
        addMessage(VLiveMessage.system(if (html) text else plain, null, html))
    }
}
