/*
 * Guards the multi-image selector on AlbumActivity behind read-storage, write-storage and camera
 * permissions. The check function either opens the selector at once or stores a pending request
 * and then shows a rationale or asks the system. The result callback then grants that pending
 * request or reports a denial, and clears it. The file-level pending variable links the two
 * functions, so a result only acts after a check call has stored a request.
 */
package com.zenmelin.lrs.module.music

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal val PERMISSION_ONREQUESTMULTIIMAGESELECTOR = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")

internal val REQUEST_ONREQUESTMULTIIMAGESELECTOR = 0

/**
 * Holds the request between the check and its result; null when no request is waiting.
 */
private var PENDING_ONREQUESTMULTIIMAGESELECTOR: GrantableRequest? = null

fun AlbumActivity.onRequestMultiImageSelectorWithPermissionCheck(requestCode: Int) {
  if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONREQUESTMULTIIMAGESELECTOR)) {
    onRequestMultiImageSelector(requestCode)
  } else {
    PENDING_ONREQUESTMULTIIMAGESELECTOR = AlbumActivityPermissionRequest(this, requestCode)
    if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_ONREQUESTMULTIIMAGESELECTOR)) {
      PENDING_ONREQUESTMULTIIMAGESELECTOR?.apply {
        showRationaleForMultiImageSelector(this)
      }
    } else {
      ActivityCompat.requestPermissions(this, PERMISSION_ONREQUESTMULTIIMAGESELECTOR,
          REQUEST_ONREQUESTMULTIIMAGESELECTOR)
    }
  }
}

/**
 * Only request code 0 is handled; any other code is ignored and leaves the pending request
 * untouched.
 */
fun AlbumActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_ONREQUESTMULTIIMAGESELECTOR -> {
      // A plain denial and a "never ask again" denial are handled the same way
      when {
        PermissionUtils.verifyPermissions(*grantResults) -> PENDING_ONREQUESTMULTIIMAGESELECTOR?.grant()
        !PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_ONREQUESTMULTIIMAGESELECTOR) -> onRequestPermissionsDenied()
        else -> onRequestPermissionsDenied()
      }
      // Cleared after every outcome so a later result cannot grant an old request.
      PENDING_ONREQUESTMULTIIMAGESELECTOR = null
    }
  }
}
