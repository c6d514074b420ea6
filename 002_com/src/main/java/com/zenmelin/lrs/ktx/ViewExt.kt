/*
 * Extension helpers for Android views: pixel conversion from display density, view and layout
 * lookup by resource name through ResourceHelper, visibility, scaling, child listing, SeekBar
 * progress and debounced click handlers. The two click helpers each keep one top-level timestamp
 * shared by every receiver.
 */
package com.zenmelin.lrs.ktx

import android.app.Dialog
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenmelin.wolf.common.ResourceHelper
import java.util.Collections

// Dp
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Unlike Int.dp, the +0.5f rounding offset stays in the Float result, so 2f at density 2 yields
 * 4.5f.
 */
val Float.dp: Float
    get() = Resources.getSystem().displayMetrics.density * this + 0.5f

// Sp
val Float.sp: Float
    get() = Resources.getSystem().displayMetrics.scaledDensity * this + 0.5f

// FindViewById
inline fun <reified T: View> View.findViewByName(name: String): T = findViewById(ResourceHelper.getResourceId(name))

inline fun <reified T: View> Dialog.findViewByName(name: String): T = findViewById(ResourceHelper.getResourceId(name))

// Inflate
fun ViewGroup.inflate(layout: String) = View.inflate(context, ResourceHelper.getLayoutId(layout), this)

// Scale
var View.scale: Float
    get() = this.scaleX
    set(value) {
        this.scaleX = value
        this.scaleY = value
    }

// Visible
fun View.visible(visible: Boolean = true) {
    // Hiding uses GONE, which also frees the layout space, not INVISIBLE.
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.inVisible() {
    this.visibility = View.INVISIBLE
}


// ViewGroup
fun ViewGroup.children(): List<View> {
    // Returns the children in index order.
    return if (this.childCount == 0) {
        Collections.emptyList()
    } else {
        val children = arrayListOf<View>()
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            children.add(child)
        }
        children
    }
}

// SeekBar
fun SeekBar.setProgressEx(progress: Int, animate: Boolean = true) {
    // The animated setProgress overload needs API 24 (N); older devices set progress without
    // animation.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        this.setProgress(progress, animate)
    } else {
        this.progress = progress
    }
}

// Click
var debounceViewClickFlag = System.currentTimeMillis()

/**
 * The flag is shared by all views, so a tap anywhere within delay ms of the last accepted tap is
 * dropped: accepted at 1000, a tap at 1300 is ignored, one at 1351 runs.
 */
fun View.click(delay: Long = 350, action: (view: View) -> Unit) {
    setOnClickListener {
        if (System.currentTimeMillis() - debounceViewClickFlag > delay) {
            debounceViewClickFlag = System.currentTimeMillis()
            action(it)
        }
    }
}


var debounceAdapterClickFlag = System.currentTimeMillis()

/**
 * Uses its own flag, so adapter and view clicks do not block each other; delay has no default
 * here.
 */
fun BaseQuickAdapter<*, *>.click(delay: Long,
                                 action: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit) {
    setOnItemClickListener { adapter, view, position ->
        if (System.currentTimeMillis() - debounceAdapterClickFlag > delay) {
            debounceAdapterClickFlag = System.currentTimeMillis()
            action(adapter, view, position)
        }
    }
}
