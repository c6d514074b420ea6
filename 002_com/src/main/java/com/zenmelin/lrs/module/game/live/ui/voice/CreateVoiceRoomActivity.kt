package com.zenmelin.lrs.module.game.live.ui.voice

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.zenmelin.lrs.base.PlainActivity
import com.zenmelin.lrs.event.GameMessageEvent
import com.zenmelin.lrs.module.basic.album.AlbumSelector
import com.zenmelin.lrs.util.DialogHelper
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.util.ItemLogger
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.protocol.Defined
import org.greenrobot.eventbus.EventBus
import permissions.dispatcher.GrantableRequest
import java.io.File

/**
 * A new voice room (plain screen): its cover, picked from the album once storage and camera
 * access are granted, and "创建房间", which has the home create the room over the room socket and
 * open it.
 */
class CreateVoiceRoomActivity : PlainActivity() {

    companion object {
        private const val REQUEST_COVER = 100
    }

    override fun title(): String = "创建语音房"

    override fun setLayoutId(): Int = ResourceHelper.getLayoutId("activity_create_voice_room")

    override fun bindEvent() {
        findViewById<View>(ResourceHelper.getViewId("room_cover")).setOnClickListener {
            CreateVoiceRoomActivityPermissions.onPermissionGrantedWithPermissionCheck(this, REQUEST_COVER)
        }
        findViewById<View>(ResourceHelper.getViewId("btn_create_room")).setOnClickListener {
            EventBus.getDefault().post(GameMessageEvent(Defined.GameType.LIVE_VALUE, ""))
            finish()
        }
    }

    fun onPermissionGranted(requestCode: Int) {
        AlbumSelector.instance().limit(1).provider(ItemLogger.getProvider(this, "provider"))
                .showCamera(true).build().start(this, requestCode)
    }

    fun showRationale(request: GrantableRequest) {
        DialogHelper.showConfirm(this, false, "权限申请", "必须同意应用读写外部存储和拍照权限才能选择封面~", "取消", "确定",
                DialogInterface.OnClickListener { _, _ -> request.cancel() },
                DialogInterface.OnClickListener { _, _ -> request.proceed() })
    }

    fun onPermissionDenied() {
        showToast("没有相册权限，无法选择封面")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val path = data?.getStringArrayListExtra(AlbumSelector.EXTRA_RESULT)?.firstOrNull()
        if (requestCode == REQUEST_COVER && resultCode == Activity.RESULT_OK && path != null) {
            ImageLoader.load(this, findViewById<ImageView>(ResourceHelper.getViewId("room_cover")), File(path))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CreateVoiceRoomActivityPermissions.onRequestPermissionsResult(requestCode, grantResults)
    }
}
