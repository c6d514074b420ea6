/*
 * Adds a full-screen RainView on top of the activity's content. The view builds its packets once
 * it knows its size, then runs a 16 ms frame loop that moves, ages and drops them. Taps mark
 * packets opened and count them. When the list empties, the loop calls finish, which removes the
 * view and notifies the listener. Only one rain runs at a time, tracked by rainView.
 */
package com.zenmelin.lrs.module.game.live.falling

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.zenmelin.wolf.common.ResourceHelper
import kotlin.random.Random

/**
 * A red-packet rain over the activity: `count` packets fall from above the screen at their own
 * speeds; a tap on a falling packet opens it (caught). When every packet has fallen out or
 * opened, the rain view goes and the listener hears endRain(type, packets caught). Type 0 rains
 * red packets, type 1 gift boxes.
 */
class RedPacketViewHelper(private val activity: Activity, private val listener: GiftRainListener) {

    private var rainView: RainView? = null

    fun startRain(count: Int, type: Int) {
        // While a rain is on screen a new call does nothing; finish clears rainView so the next
        // call works.
        if (rainView != null) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val view = RainView(activity, count, type)
        content.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        rainView = view
        listener.startRain()
    }

    /**
     * stopRain is heard before endRain, and endRain gets the view's own type and caught count.
     */
    private fun finish(view: RainView) {
        (view.parent as? ViewGroup)?.removeView(view)
        rainView = null
        listener.stopRain()
        listener.endRain(view.type, view.caught)
    }

    @SuppressLint("ViewConstructor")
    private inner class RainView(context: Context, private val count: Int, val type: Int) : View(context) {

        /**
         * Packet side in px is 48 dp, for example 144 px at density 3; it is used for drawing, hit
         * tests and the spawn range.
         */
        private val size = (48 * resources.displayMetrics.density).toInt()
        private val falling = ResourceHelper.getDrawableId(if (type == 1) "ui_rain_gift" else "ui_rain_redpacket")
        private val opened = ResourceHelper.getDrawableId("ui_rain_opened")
        /**
         * Caches drawables by resource id, so each image is loaded once per view.
         */
        private val drawables = HashMap<Int, Drawable?>()
        private val items = ArrayList<FallingItem>()
        private var last = 0L
        var caught = 0
            private set

        /**
         * Movement is measured from the previous frame's time, so a late frame moves packets
         * further rather than slowing them.
         */
        private val frame = object : Runnable {
            override fun run() {
                val now = SystemClock.uptimeMillis()
                step(now - last)
                last = now
                if (items.isEmpty()) finish(this@RainView) else postDelayed(this, 16)
            }
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            // Runs once, because later size changes keep the existing packets; a width not larger
            // than size would give Random.nextInt an empty range. With count 0 nothing is added,
            // and the first frame ends the rain with 0 caught.
            if (items.isNotEmpty() || w <= size || h <= 0) return
            for (i in 0 until count) {
                // Spread above the top edge, so the packets come in one after another.
                val item = FallingItem(Random.nextInt(0, w - size), -size - Random.nextInt(0, h), h.toFloat())
                item.index = i
                item.imageRes = falling
                items.add(item)
            }
            last = SystemClock.uptimeMillis()
            removeCallbacks(frame)
            postDelayed(frame, 16)
        }

        private fun step(elapsed: Long) {
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.isClickable) {
                    // The distance is speed times the elapsed ms, at least 1 px; for example, 0.5
                    // × 16 moves 8 px. A packet whose returned y exceeds the view's height is
                    // dropped.
                    if (item.moveY((item.speed * elapsed).toInt().coerceAtLeast(1)) > height) iterator.remove()
                } else if (item.addTypeIndex(1) > 20) {
                    // An opened packet shows for 20 frames.
                    iterator.remove()
                }
            }
            invalidate()
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Returning true for every event keeps touches from reaching the views under the rain;
            // only a press is tested for a hit.
            if (event.actionMasked != MotionEvent.ACTION_DOWN) return true
            // When packets overlap, the first one in the list wins.
            val hit = items.firstOrNull { it.isClickable && it.isInArea(event.x.toInt(), event.y.toInt(), size, size) } ?: return true
            hit.type = 2
            hit.imageRes = opened
            caught++
            invalidate()
            return true
        }

        override fun onDraw(canvas: Canvas) {
            for (item in items) {
                val x = item.moveX(0)
                val y = item.moveY(0)
                // A resource with no drawable is skipped.
                val drawable = drawables.getOrPut(item.imageRes) { ContextCompat.getDrawable(context, item.imageRes) } ?: continue
                drawable.setBounds(x, y, x + size, y + size)
                drawable.draw(canvas)
            }
        }

        override fun onDetachedFromWindow() {
            // Stops the frame loop when the view leaves the window.
            removeCallbacks(frame)
            super.onDetachedFromWindow()
        }
    }
}
