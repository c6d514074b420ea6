/*
 * A builder that collects the picker options and starts AlbumSelectActivity for a result. Each
 * setter changes this builder and returns it, and build returns the same object, so calls can
 * chain in any order before start. The picked paths arrive in the caller's onActivityResult under
 * the requestCode given to start.
 */
package com.zenmelin.lrs.module.basic.album

import android.app.Activity
import android.content.Intent

/**
 * Opens the picture picker (AlbumSelectActivity): at most limit pictures, with a camera button when
 * showCamera (its photos shared through the FileProvider authority given to provider). The picked
 * paths come back as the ArrayList<String> extra "select_result".
 */
class AlbumSelector private constructor() {

    private var limit = 9
    /**
     * When this is left null, the picker hides the camera button even if showCamera is true.
     */
    private var provider: String? = null
    private var showCamera = false

    companion object {
        const val EXTRA_RESULT = "select_result"

        @JvmStatic
        fun instance() = AlbumSelector()
    }

    fun limit(limit: Int) = apply { this.limit = limit }

    fun provider(provider: String) = apply { this.provider = provider }

    fun showCamera(showCamera: Boolean) = apply { this.showCamera = showCamera }

    fun build() = this

    fun start(activity: Activity, requestCode: Int) {
        val intent = Intent(activity, AlbumSelectActivity::class.java)
                .putExtra("limit", limit)
                .putExtra("provider", provider)
                .putExtra("show_camera", showCamera)
        activity.startActivityForResult(intent, requestCode)
    }
}
