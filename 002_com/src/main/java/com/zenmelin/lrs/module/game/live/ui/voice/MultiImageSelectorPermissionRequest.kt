/*
 * Holds a deferred permission request for the voice room settings activity, which is later shown,
 * refused or granted without keeping the activity alive.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class MultiImageSelectorPermissionRequest(target: VoiceRoomInfoSettingActivity,
		private val requestCode: Int) : GrantableRequest {

    /**
     * Weak reference, so a held request never keeps a closed activity alive; each method silently
     * returns once it is cleared.
     */
    private val weakTarget: WeakReference<VoiceRoomInfoSettingActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_ONREQUESTMULTIIMAGESELECTOR, REQUEST_ONREQUESTMULTIIMAGESELECTOR)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onMultiImageSelectorDenied()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        // Passes the stored requestCode on to the activity's selector handler.
        target.onRequestMultiImageSelector(requestCode)
    }
}
