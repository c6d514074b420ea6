/*
 * Gates CreateFamilyActivity's multi-image selector behind storage and camera permissions. The
 * check extension either runs the selector at once or stores a request in pendingRequest and then
 * shows a rationale or asks the system. The activity must forward its permission callback to the
 * result extension, which grants or denies the stored request and then clears it.
 */
package com.zenmelin.lrs.module.family

import android.Manifest
import android.support.v4.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal val permissions = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE
    , Manifest.permission.WRITE_EXTERNAL_STORAGE
    , Manifest.permission.CAMERA
)

/**
 * Request code sent with requestPermissions and matched in onRequestPermissionsResult.
 */
internal val REQUEST_ONREQUESTMULTIIMAGESELECTOR = 1

// Opens the image selector right away when storage and camera access are held, otherwise asks for them
fun CreateFamilyActivity.onRequestMultiImageSelectorWithPermissionCheck(requestCode: Int) {
    if (PermissionUtils.hasSelfPermissions(this, *permissions)) {
        onRequestMultiImageSelector(requestCode)
    } else {
        pendingRequest = CreateFamilyPermissionRequest(this, requestCode)
        // The rationale receives the stored request so it can continue the flow through it.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *permissions)) pendingRequest?.let { onShowRationaleForMultiImageSelector(it) }
        else ActivityCompat.requestPermissions(this, permissions, REQUEST_ONREQUESTMULTIIMAGESELECTOR)
    }
}

fun CreateFamilyActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_ONREQUESTMULTIIMAGESELECTOR -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingRequest?.grant()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *permissions)) onDeniedForMultiImageSelector()
                else onDeniedForMultiImageSelector()
            }
            // Cleared after either outcome so a later callback cannot reuse an old request.
            pendingRequest = null
        }
    }
}

/**
 * Holds the request between the permission check and the result callback.
 */
private var pendingRequest: GrantableRequest? = null
