/*
 * Relies on RoomCoverActivity for the album pick and for showing the result. The permission helper
 * object calls back into onPermissionGranted, showRationale and onPermissionDenied, so they must
 * stay reachable from outside.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.content.DialogInterface
import android.view.View
import com.zenmelin.lrs.event.GameMessageEvent
import com.zenmelin.lrs.util.DialogHelper
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.protocol.Defined
import org.greenrobot.eventbus.EventBus
import permissions.dispatcher.GrantableRequest

/**
 * A new voice room (plain screen): its cover, picked from the album once storage and camera
 * access are granted, and "创建房间", which has the home create the room over the room socket and
 * open it.
 */
class CreateVoiceRoomActivity : RoomCoverActivity() {

    override fun title(): String = "创建语音房"

    override fun setLayoutId(): Int = ResourceHelper.getLayoutId("activity_create_voice_room")

    override fun bindEvent() {
        findViewById<View>(ResourceHelper.getViewId("room_cover")).setOnClickListener {
            // REQUEST_COVER travels through the permission check into pickCover, so the picked
            // image comes back with the code that RoomCoverActivity looks for.
            CreateVoiceRoomActivityPermissions.onPermissionGrantedWithPermissionCheck(this, REQUEST_COVER)
        }
        findViewById<View>(ResourceHelper.getViewId("btn_create_room")).setOnClickListener {
            // The event carries only the LIVE game type and an empty string, and the screen closes
            // at once without waiting for the room.
            EventBus.getDefault().post(GameMessageEvent(Defined.GameType.LIVE_VALUE, ""))
            finish()
        }
    }

    fun onPermissionGranted(requestCode: Int) = pickCover(requestCode)

    fun showRationale(request: GrantableRequest) {
        // The dialog cannot be dismissed without a choice: 取消 cancels the held request, and 确定
        // proceeds with it.
        DialogHelper.showConfirm(this, false, "权限申请", "必须同意应用读写外部存储和拍照权限才能选择封面~", "取消", "确定",
                DialogInterface.OnClickListener { _, _ -> request.cancel() },
                DialogInterface.OnClickListener { _, _ -> request.proceed() })
    }

    fun onPermissionDenied() {
        showToast("没有相册权限，无法选择封面")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Without this forwarding the held request is never granted or cancelled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CreateVoiceRoomActivityPermissions.onRequestPermissionsResult(requestCode, grantResults)
    }
}
