package com.zenmelin.lrs.module.game.live.ui.voice

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.ImageView
import com.zenmelin.lrs.base.PlainActivity
import com.zenmelin.lrs.module.basic.album.AlbumSelector
import com.zenmelin.lrs.util.DialogHelper
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.util.ItemLogger
import com.zenmelin.wolf.common.ResourceHelper
import permissions.dispatcher.GrantableRequest
import java.io.File

/** The room's information settings (plain screen): its title and its cover, changed from the album once storage and camera access are granted. */
class VoiceRoomInfoSettingActivity : PlainActivity() {

    companion object {
        private const val REQUEST_COVER = 100

        fun start(context: Context) {
            open(context, VoiceRoomInfoSettingActivity::class.java)
        }
    }

    override fun title(): String = "房间信息"

    override fun setLayoutId(): Int = ResourceHelper.getLayoutId("activity_voice_room_info_setting")

    override fun bindEvent() {
        findViewById<android.view.View>(ResourceHelper.getViewId("btn_change_cover")).setOnClickListener {
            onRequestMultiImageSelectorWithPermissionCheck(REQUEST_COVER)
        }
    }

    fun onRequestMultiImageSelector(requestCode: Int) {
        AlbumSelector.instance().limit(1).provider(ItemLogger.getProvider(this, "provider"))
                .showCamera(true).build().start(this, requestCode)
    }

    fun showRationaleForMultiImageSelector(request: GrantableRequest) {
        DialogHelper.showConfirm(this, "权限申请", "必须同意应用读写外部存储和拍照权限才能更换封面~",
                DialogInterface.OnClickListener { _, _ -> request.proceed() })
    }

    fun onMultiImageSelectorDenied() {
        showToast("没有相册权限，无法更换封面")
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
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
