/*
 * Shows a music button that stands still when checked and spins without end when unchecked.
 * setChecked swaps the drawable and either stops the spin or starts it. The animator is created
 * only once and reused. The attach and detach callbacks cancel the spin and start it again, so it
 * runs only while the view is in a window.
 */
package com.zenmelin.lrs.module.game.live.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import com.zenmelin.wolf.common.ResourceHelper

class BgmStatusView(context: Context?, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private var checked: Boolean = false

    private var rotateAnim: ObjectAnimator? = null

    init {
        background = ColorDrawable(Color.TRANSPARENT)
        // Runs setChecked(false) on a new view, so it begins unchecked and starts spinning at
        // once.
        setChecked(this.checked)
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
        if (this.checked) {
            setImageResource(ResourceHelper.getDrawableId("ui_btn_noyinyue"))
            // end() leaves the animator at a final angle, so rotation is then set back to 0 to
            // show the checked icon upright.
            rotateAnim?.end()
            rotation = 0f
        }
        else {
            setImageResource(ResourceHelper.getDrawableId("ui_btn_yinyue"))

            // Built only on the first uncheck and kept for later calls: one full 0→360° turn every
            // 1500 ms at a constant rate, restarting forever.
            if (rotateAnim == null) {
                rotateAnim = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
                    duration = 1500
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                }
            }

            // Skipping start while it already runs keeps a repeated setChecked(false) from jumping
            // the icon back to 0°.
            if (rotateAnim?.isRunning == false) {
                rotateAnim?.start()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The spin stopped at detach starts again while unchecked.
        if (!checked && rotateAnim?.isRunning == false) {
            rotateAnim?.start()
        }
    }

    override fun onDetachedFromWindow() {
        // cancel() leaves the icon at whatever angle it had reached, and onAttachedToWindow starts
        // a fresh turn from 0°.
        rotateAnim?.cancel()
        super.onDetachedFromWindow()
    }
}
