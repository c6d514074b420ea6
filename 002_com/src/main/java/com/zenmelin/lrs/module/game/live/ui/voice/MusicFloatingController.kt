/*
 * Owns at most one TextView, created on the first showLyric while KTV is open and reused until
 * release. Hiding, reset and closing KTV keep it attached; only release detaches it.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The lyric line floating over the room while KTV is open: it shows the song whose lyric was
 * asked for (no lyric text is served, so the song's name) until hidden, reset or KTV closes.
 */
class MusicFloatingController(private val activity: Activity) {

    private var lyricView: TextView? = null
    private var ktvOpen = false

    fun setKtvOpen(open: Boolean) {
        ktvOpen = open
        if (!open) hideLyric()
    }

    fun reset() {
        // Clears the text but leaves the visibility as it is.
        lyricView?.text = ""
    }

    fun showLyric(songId: String, songName: String) {
        // Calls made while KTV is closed are dropped, not queued.
        if (!ktvOpen) return
        val view = lyricView ?: TextView(activity).also {
            it.setTextColor(Color.WHITE)
            it.setBackgroundColor(Color.argb(120, 0, 0, 0))
            it.setPadding(24, 12, 24, 12)
            it.tag = songId
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            // Placed in the content FrameLayout at top centre, 200 px down.
            content.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL or Gravity.TOP).apply { topMargin = 200 })
            lyricView = it
        }
        // Set on every shown call, so the tag names the last song shown.
        view.tag = songId
        view.text = "♪ $songName"
        view.visibility = View.VISIBLE
    }

    fun hideLyric() {
        lyricView?.visibility = View.GONE
    }

    fun release() {
        lyricView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        // Dropping the reference makes the next showLyric build and attach a fresh view.
        lyricView = null
    }
}
