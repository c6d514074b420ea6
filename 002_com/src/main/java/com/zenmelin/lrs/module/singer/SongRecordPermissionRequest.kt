/*
 * Keeps the activity behind a weak reference so the rationale callback can go on with the request
 * or cancel it without holding the activity alive.
 */
package com.zenmelin.lrs.module.singer

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

class SongRecordPermissionRequest(target: SongRecordActivity) : PermissionRequest {
    private val weakTarget = WeakReference(target)
    override fun proceed() {
        // If the activity has been collected, proceed and cancel do nothing.
        val target = weakTarget?.get() ?: return
        ActivityCompat.requestPermissions(target, getPermissions(), getRequestCode())
    }
    override fun cancel() {
        val target = weakTarget?.get() ?: return
        target.onRecordPermissionDenied()
    }

}
