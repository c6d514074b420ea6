/*
 * Wraps a pending permission request for AlbumActivity and holds the activity only weakly. Once
 * the activity has been collected, grant, proceed and cancel each do nothing.
 */
package com.zenmelin.lrs.module.music

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

// 专辑页申请权限
internal class AlbumActivityPermissionRequest(target: AlbumActivity, private val requestCode: Int) : GrantableRequest {
    private val weakTarget: WeakReference<AlbumActivity> = WeakReference(target)

    override fun grant() {
        weakTarget.get()?.also {
            it.onRequestMultiImageSelector(requestCode)
        }
    }

    override fun proceed() {
        weakTarget.get()?.also {
            // This call asks with the fixed request constant, not the requestCode given to the
            // constructor. That value reaches only the grant path.
            ActivityCompat.requestPermissions(it, PERMISSION_ONREQUESTMULTIIMAGESELECTOR, REQUEST_ONREQUESTMULTIIMAGESELECTOR)
        }
    }

    override fun cancel() {
        weakTarget.get()?.also {
            it.onRequestPermissionsDenied()
        }
    }


}
