/*
 * Draws the empty-list text itself in onDraw instead of adding a separate view. setEmptyText
 * stores the text, an observer registered in setAdapter records that the data changed, and each
 * draw checks emptiness and those flags. Call setUseEmptyViewImm(false) before the first change
 * notification for the delay to apply. Without empty text, nothing is ever drawn.
 */
package com.zenmelin.lrs.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.TypedValue
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * A RecyclerView that shows a line of text in its middle while its list has no items: at once, or
 * only once its adapter's data changed (setUseEmptyViewImm(false)).
 */
open class LrsRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private var emptyText: String? = null
    /**
     * Grey, centred on x, and 14 sp, so it follows the user's font size.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)
    }

    private var useEmptyViewImm = true
    /**
     * Set once and never cleared, so after the first onChanged the text shows whenever the list is
     * empty.
     */
    private var dataChanged = false

    fun setUseEmptyViewImm(useImm: Boolean) {
        useEmptyViewImm = useImm
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        // Only onChanged is overridden, so item-range notifications such as notifyItemInserted do
        // not set dataChanged.
        adapter?.registerAdapterDataObserver(object : AdapterDataObserver() {
            override fun onChanged() {
                dataChanged = true
            }
        })
    }

    fun setEmptyText(text: String) {
        emptyText = text
        // Redraws so the new text appears without waiting for another layout.
        invalidate()
    }

    /** Whether the list is empty: a BaseQuickAdapter's rows, else every item. */
    fun isEmpty(): Boolean {
        val adapter = adapter ?: return true
        // BaseQuickAdapter's itemCount also counts header, footer and loading rows, so its data
        // list is checked instead.
        return if (adapter is BaseQuickAdapter<*, *>) adapter.data.isEmpty() else adapter.itemCount == 0
    }

    override fun onDraw(c: Canvas) {
        super.onDraw(c)
        val text = emptyText ?: return
        // The baseline sits at half height, so the text appears just above the middle.
        if (isEmpty() && (useEmptyViewImm || dataChanged)) c.drawText(text, width / 2f, height / 2f, paint)
    }
}
