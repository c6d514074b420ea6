/*
 * The permission gate for VoiceRoomInfoSettingActivity's image picker, written as extension
 * functions on it. It checks, holds a request, shows the rationale or asks the system, then
 * settles the held request from the forwarded result.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * All three must be held for the picker to open without asking.
 */
internal val PERMISSION_ONREQUESTMULTIIMAGESELECTOR = arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)

/**
 * This request is private to the file and separate from the one CreateVoiceRoomActivityPermissions
 * keeps.
 */
private var pendingRequest: GrantableRequest? = null

/**
 * The code of the system prompt; the picker's own code travels inside the held request.
 */
internal var REQUEST_ONREQUESTMULTIIMAGESELECTOR = 13

internal fun VoiceRoomInfoSettingActivity.onRequestMultiImageSelectorWithPermissionCheck(requestCode: Int) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONREQUESTMULTIIMAGESELECTOR)) {
        onRequestMultiImageSelector(requestCode)
    } else {
        // Only one request is held; a later call replaces it, and it is kept after this call
        // returns.
        pendingRequest = MultiImageSelectorPermissionRequest(this, requestCode)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_ONREQUESTMULTIIMAGESELECTOR)) {
            // The rationale receives the request so it can later proceed or cancel it.
            pendingRequest?.let { showRationaleForMultiImageSelector(it) }
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_ONREQUESTMULTIIMAGESELECTOR, REQUEST_ONREQUESTMULTIIMAGESELECTOR)
        }
    }
}

/**
 * Results for any other code are ignored.
 */
internal fun VoiceRoomInfoSettingActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_ONREQUESTMULTIIMAGESELECTOR -> {
            // Every one of the three permissions must be granted.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingRequest?.grant()
            } else {
                // On denial the held request is not cancelled; the activity's
                // onMultiImageSelectorDenied runs instead.
                onMultiImageSelectorDenied()
            }
            pendingRequest = null
        }
    }
}
