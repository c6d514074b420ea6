/*
 * A FrameLayout that, while setInterceptTouchEvent(true) is in effect, claims every gesture so its
 * children get none.
 */
package com.zenmelin.lrs.module.game.live

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * The room's root: while told to intercept (KTV open) it keeps touches from its children; the
 * scrollable child set with setScrollableView may scroll vertically.
 */
class VerticalChildScrollableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var intercept = false
    private var scrollableView: View? = null

    fun setInterceptTouchEvent(intercept: Boolean) {
        this.intercept = intercept
    }

    fun isInterceptTouchEvent(): Boolean = intercept

    fun setScrollableView(v: View?) {
        scrollableView = v
    }

    /**
     * Returning true hands the gesture to this view's onTouchEvent and sends children
     * ACTION_CANCEL; when false FrameLayout's default decides.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = intercept || super.onInterceptTouchEvent(ev)
}
