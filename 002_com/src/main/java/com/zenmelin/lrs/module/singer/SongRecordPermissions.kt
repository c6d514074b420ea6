/*
 * Requests microphone and external storage permissions before recording on SongRecordActivity.
 * Recording starts at once if all are granted. Otherwise a rationale is shown or the system is
 * asked. The result comes back through onRequestPermissionsResult, which starts recording or
 * reports a plain denial or a never-ask-again denial.
 */
package com.zenmelin.lrs.module.singer

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val PERMISSIONS = arrayOf("android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

// 请求码
private var REQUEST_CODE : Int = 10
fun getPermissions(): Array<String> {
    return PERMISSIONS
}

fun getRequestCode(): Int {
    return REQUEST_CODE
}

//扩展函数，进行权限校验
fun SongRecordActivity.requestPermissionThenStartRecordWithPermissionCheck() {
    // All three permissions must already be held.
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSIONS)) {
        requestPermissionThenStartRecord()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSIONS)) {
            showRecordPermissionRationale(SongRecordPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE)
        }

    }
}

fun SongRecordActivity.onRequestPermissionsResult(requestCode : Int, grantResults : IntArray) {
    // Results with any other request code are ignored.
    if (requestCode == REQUEST_CODE) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            requestPermissionThenStartRecord()
        } else {
            // If the system would no longer show a rationale after a denial, the user chose never
            // to be asked again.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSIONS)) {
                onRecordPermissionNeverAskAgain()
            } else {
                onRecordPermissionDenied()
            }

        }
    }
}
