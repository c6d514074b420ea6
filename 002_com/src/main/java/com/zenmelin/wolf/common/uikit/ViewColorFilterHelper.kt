package com.zenmelin.wolf.common.uikit

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * 为视图提供点击置灰效果和启用/禁用状态的颜色变化处理。
 * 在触摸时临时应用灰色滤镜，并在延时后恢复颜色；
 * 禁用时应用灰色滤镜，启用时移除滤镜。
 *
 * @param view 要应用颜色过滤器处理的视图。
 * @property view ImageView 或 TextView，其颜色过滤器将根据状态变化被更新。
 * @property touchColorFilterEnabled 控制触摸时是否应用灰色滤镜。
 * @property colorFilterRunnable 用于在触摸后恢复颜色的 [Runnable]。
 */
class ViewColorFilterHelper(private val view: View) {

    /**
     * Built on first use and shared by text paint, background and image; MULTIPLY with light grey
     * darkens every pixel.
     */
    private val colorFilterLazy = lazy { PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY) }

    /**
     * 是否在触摸时应用灰色滤镜，默认为 false。
     */
    private var touchColorFilterEnabled = false

    /**
     * Skips the reset while the view is disabled, so a pending tap timer never clears the disabled
     * grey.
     */
    private var colorFilterRunnable: Runnable = Runnable {
        if (view.isEnabled) updateViewColorFilter(false)
    }

    /**
     * 设置视图的启用状态。
     * 如果启用，则移除颜色过滤器；如果禁用，则应用默认的过滤器。
     * @param enabled 视图是否启用。
     */
    fun setEnabled(enabled: Boolean) {
        // Disabled means grey; enabled means no filter.
        updateViewColorFilter(!enabled)
    }

    /**
     * 处理视图的触摸事件。
     * 如果 view 启用且滤镜开启，则在触摸时应用灰色滤镜，
     * 并在延时后恢复颜色。
     * @param event 触摸事件对象。
     * @return 始终返回 false，允许触摸事件继续处理。
     */
    fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only ACTION_DOWN is handled; release and cancel do not restore the colour, the delayed
        // runnable does.
        if (view.isEnabled && touchColorFilterEnabled) {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    updateViewColorFilter(true) // 触摸时添加颜色滤镜
                    scheduleColorFilterReset()
                }
            }
        }
        return false // 允许触摸事件继续
    }

    // 设置 Runnable，来延时恢复 view 的颜色过滤器。
    private fun scheduleColorFilterReset() {
        // Removing first makes repeated taps restart a single 200 ms timer instead of stacking
        // resets.
        view.removeCallbacks(colorFilterRunnable)
        view.postDelayed(colorFilterRunnable, 200) // 200ms 后恢复
    }

    // 根据 view 类型更新颜色过滤器。
    private fun updateViewColorFilter(add: Boolean) {
        // Views that are neither ImageView nor TextView are left unchanged.
        when (view) {
            is ImageView -> updateImageViewColorFilters(view, add)
            is TextView -> updateTextViewColorFilters(view, add)
            else -> {
                // 其他类型的视图不做处理
            }
        }
    }

    // 更新 TextView 的颜色过滤器。
    private fun updateTextViewColorFilters(view: TextView, add: Boolean) {
        if (add) {
            view.paint?.colorFilter = greyFilter
            view.background?.colorFilter = greyFilter
        } else {
            view.background?.clearColorFilter()
            view.paint?.colorFilter = null
        }
    }

    // 更新 ImageView 的颜色过滤器。
    private fun updateImageViewColorFilters(view: ImageView, add: Boolean) {
        if (add) {
            // 对于 ImageView，直接设置 ColorFilter
            view.colorFilter = greyFilter
        } else {
            view.colorFilter = null
        }
    }

    // 获取懒加载的颜色过滤器。
    private val greyFilter
        get() = colorFilterLazy.value
}
