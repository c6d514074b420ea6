/*
 * Adds gaps between share menu cells, depending on the RecyclerView's layout manager. A plain
 * linear manager gives every item a right and a bottom gap. A grid manager drops the right gap in
 * the last column and the bottom gap in the last row. Any other manager gets only the base
 * offsets.
 */
package com.zenmelin.share.board

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

internal class UMShareItemDecoration(private val vertical: Int, private val horizontal: Int) : RecyclerView.ItemDecoration() {


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val manager = parent.layoutManager
        when {
            // GridLayoutManager is a subclass of LinearLayoutManager, so it must be excluded here
            // to reach its own branch.
            manager is LinearLayoutManager && manager !is GridLayoutManager -> {
                outRect.set(0, 0, horizontal, vertical)
            }
            manager is GridLayoutManager -> {
                val spanCount = manager.spanCount
                val itemCount = parent.adapter?.itemCount ?: 0
                // With an empty adapter the base offsets are used.
                if (itemCount == 0) {
                    super.getItemOffsets(outRect, view, parent, state)
                } else {
                    val position = manager.getPosition(view)
                    // With spanCount 4, positions 3 and 7 end a row and get no right gap.
                    val hasRight = (position + 1) % spanCount != 0
                    val right = if (hasRight) horizontal else 0
                    // Every row but the last gets a bottom gap.
                    val hasBottom = position / spanCount < (itemCount - 1) / spanCount
                    // With 10 items and spanCount 4 the last row is 9/4=2, so position 5 (row 1)
                    // gets a gap and position 8 (row 2) does not.
                    val bottom = if (hasBottom) vertical else 0
                    outRect.set(0, 0, right, bottom)
                }
            }
        }
    }
}
