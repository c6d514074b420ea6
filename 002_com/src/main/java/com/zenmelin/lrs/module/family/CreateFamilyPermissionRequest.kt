/*
 * Holds an avatar pick that waits on a permission answer, for PermissionsDispatcher. The activity
 * is held weakly so the pending request does not keep it alive; once it is gone, grant, proceed
 * and cancel do nothing. proceed asks the system for the permissions, grant runs the pick, and
 * cancel runs the denial handler.
 */
package com.zenmelin.lrs.module.family

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

/** The pending avatar pick of CreateFamilyActivity while storage and camera access is asked for. */
internal class CreateFamilyPermissionRequest(target: CreateFamilyActivity, private val requestCode: Int) : GrantableRequest {

    private val weakTarget: WeakReference<CreateFamilyActivity> = WeakReference(target)

    override fun grant() {
        weakTarget.get()?.onRequestMultiImageSelector(requestCode)
    }

    override fun proceed() {
        weakTarget.get()?.also {
            ActivityCompat.requestPermissions(it, permissions, REQUEST_ONREQUESTMULTIIMAGESELECTOR)
        }
    }

    override fun cancel() {
        weakTarget.get()?.onDeniedForMultiImageSelector()
    }
}
