/*
 * Checks the three permissions. When any is missing, it keeps a request object, then either shows
 * the activity's rationale or asks the system. The activity must forward its permission results,
 * so that the kept request is granted or cancelled and then dropped.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.Manifest
import android.support.v4.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * Storage and camera access for CreateVoiceRoomActivity's cover: onPermissionGranted runs once
 * all three are held, onPermissionDenied when one is refused. The request that waits for an
 * answer is held here.
 */
object CreateVoiceRoomActivityPermissions {

    private val PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /**
     * The code of the system permission prompt, separate from the album code that the request
     * carries.
     */
    private const val REQUEST_CODE = 14

    private var pendingRequest: GrantableRequest? = null

    fun permissions(): Array<String> = PERMISSIONS

    fun requestCode(): Int = REQUEST_CODE

    fun onPermissionGrantedWithPermissionCheck(target: CreateVoiceRoomActivity, requestCode: Int) {
        // When all are held, the cover pick starts at once with the caller's code and no request
        // is kept.
        if (PermissionUtils.hasSelfPermissions(target, *PERMISSIONS)) {
            target.onPermissionGranted(requestCode)
        } else {
            val request = CreateVoiceRoomActivityOnRequestMultiImageSelectorPermissionRequest(target, requestCode)
            pendingRequest = request
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSIONS)) {
                target.showRationale(request)
            } else {
                ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE)
            }
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        if (PermissionUtils.verifyPermissions(*grantResults)) pendingRequest?.grant() else pendingRequest?.cancel()
        // Clearing after either outcome means a repeated result for this code finds no request to
        // act on.
        pendingRequest = null
    }
}
