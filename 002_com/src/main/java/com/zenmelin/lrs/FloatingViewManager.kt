/*
 * A single shared instance whose removeFloatingView only delegates to FloatingWindow.dismiss,
 * which removes the activity's song window if one is attached.
 */
package com.zenmelin.lrs

import android.app.Activity

/** The floating windows of a screen, as the room entry closes them (the song window, FloatingWindow). */
class FloatingViewManager private constructor() {

    companion object {
        private val INSTANCE = FloatingViewManager()

        @JvmStatic
        fun get(): FloatingViewManager = INSTANCE
    }

    fun removeFloatingView(activity: Activity) {
        FloatingWindow.get().dismiss(activity)
    }
}
