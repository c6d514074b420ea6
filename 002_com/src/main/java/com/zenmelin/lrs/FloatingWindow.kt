/*
 * show attaches at most one song view to an activity's content, finds it again by its id, and
 * records it weakly. refresh rebinds every recorded view that is still alive, and dismiss detaches
 * one. bind reads AppController's current song each time, so callers set floatingSongData first
 * and then call refresh.
 */
package com.zenmelin.lrs

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zenmelin.lrs.module.singer.SingerRoute
import com.zenmelin.wolf.common.ResourceHelper
import java.lang.ref.WeakReference

/**
 * The floating "now playing" window: a small bar over an activity's content showing the song of
 * AppController.floatingSongData. Tapping it opens the song; its close button stops the song.
 */
class FloatingWindow private constructor() {

    companion object {
        private val INSTANCE = FloatingWindow()

        @JvmStatic
        fun get(): FloatingWindow = INSTANCE
    }

    /**
     * Weak references let the view of a destroyed activity that was never dismissed still be
     * collected; refresh skips references that have been cleared.
     */
    private val shown = mutableListOf<WeakReference<View>>()

    fun show(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        var view = content.findViewById<View>(ResourceHelper.getViewId("floating_song"))
        // Reusing the view found by id means repeated show calls on one activity only rebind it.
        if (view == null) {
            view = activity.layoutInflater.inflate(ResourceHelper.getLayoutId("layout_floating_song"), content, false)
            content.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
            view.setOnClickListener {
                // The song is read when the view is tapped, not when the view was made, so a tap
                // after the song has ended does nothing.
                AppController.get().floatingSongData?.also { SingerRoute.routeToDetail(activity, it.id) }
            }
            view.findViewById<View>(ResourceHelper.getViewId("floating_close")).setOnClickListener { SingerRoute.stopPlay() }
            shown.add(WeakReference(view))
        }
        bind(view)
    }

    /** Shows the current song in every open window, or closes them when there is none. */
    fun refresh() {
        shown.mapNotNull { it.get() }.forEach { bind(it) }
    }

    fun dismiss(activity: Activity) {
        val view = activity.findViewById<View>(ResourceHelper.getViewId("floating_song")) ?: return
        (view.parent as ViewGroup).removeView(view)
        // Drops this view along with any references already cleared, so the list does not fill
        // with dead entries.
        shown.removeAll { it.get() == null || it.get() === view }
    }

    private fun bind(view: View) {
        val data = AppController.get().floatingSongData
        view.visibility = if (data == null) View.GONE else View.VISIBLE
        view.findViewById<TextView>(ResourceHelper.getViewId("floating_song_name")).text = data?.name
    }
}
