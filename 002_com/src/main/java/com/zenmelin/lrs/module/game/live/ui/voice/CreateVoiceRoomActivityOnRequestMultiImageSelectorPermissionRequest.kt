/*
 * Holds a pending image-selector permission request for CreateVoiceRoomActivity as a
 * GrantableRequest. proceed asks the system for the permissions, cancel reports denial, and grant
 * reports success with the stored request code. The activity is held through a WeakReference, so
 * every method returns without effect once it has been collected.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class CreateVoiceRoomActivityOnRequestMultiImageSelectorPermissionRequest(target: CreateVoiceRoomActivity,
                                                private val requestCode: Int) : GrantableRequest {

    private val weakTarget: WeakReference<CreateVoiceRoomActivity> = WeakReference(target)

    override fun proceed() {
        val target: CreateVoiceRoomActivity = weakTarget.get() ?: return
        // Uses the request code from CreateVoiceRoomActivityPermissions; the constructor's
        // requestCode is only forwarded by grant.
        ActivityCompat.requestPermissions(target, CreateVoiceRoomActivityPermissions.permissions(), CreateVoiceRoomActivityPermissions.requestCode())
    }

    override fun cancel() {
        val target: CreateVoiceRoomActivity = weakTarget.get() ?: return
        target.onPermissionDenied()
    }

    override fun grant() {
        val target: CreateVoiceRoomActivity = weakTarget.get() ?: return
        target.onPermissionGranted(requestCode)
    }
}
