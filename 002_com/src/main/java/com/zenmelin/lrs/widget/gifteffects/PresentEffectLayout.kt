/*
 * Each show cancels the pending hide and posts a new one, so the newest present gets the full 3000
 * ms; clear hides at once and cancels any pending hide.
 */
package com.zenmelin.lrs.widget.gifteffects

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.zenmelin.lrs.module.present.PresentSend

/** Shows a sent present as one line for a few seconds. */
class PresentEffectLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    private val hide = Runnable { visibility = View.GONE }

    fun show(present: PresentSend) {
        removeCallbacks(hide)
        // A null sender or target leaves its place in the line empty.
        text = "${present.sender ?: ""} 送出礼物 x${present.count} 给 ${present.target ?: ""}"
        visibility = View.VISIBLE
        postDelayed(hide, 3000)
    }

    fun clear() {
        removeCallbacks(hide)
        visibility = View.GONE
    }
}
