/*
 * Room settings screen that opens the room info, administrator list and blacklist screens. It
 * closes itself when a LiveRoomFinishEvent is posted on the event bus, which isEventBusEnable
 * turns on for this activity.
 */
package com.zenmelin.lrs.module.game.live.ui.voice

import android.content.Context
import android.content.Intent
import android.view.View
import com.zenmelin.lrs.event.LiveRoomFinishEvent
import com.zenmelin.lrs.module.basic.LrsCommonMVCActivity
import com.zenmelin.wolf.common.ResourceHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VoiceRoomSettingActivity : LrsCommonMVCActivity() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, VoiceRoomSettingActivity::class.java))
        }
    }

    override fun setLayoutId(): Int = ResourceHelper.getLayoutId("layout_base_page")

    override fun isEventBusEnable(): Boolean = true

    override fun getContentViewId(): Int {
        return ResourceHelper.getLayoutId("activity_voice_room_setting")
    }

    override fun bindView() {
        super.bindView()
        setPageTitle("房间设置", -1)
    }

    override fun bindData() {

    }

    override fun bindEvent() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishLiveRoomEvent(event: LiveRoomFinishEvent?) {
        if (!isFinishing) {
            finish()
        }
    }


    /**
     * Each of these click handlers needs mActivity to be set; if it is null, the assertion throws
     * before the target screen starts.
     */
    fun onRoomSettingClick(view: View?) {
        VoiceRoomInfoSettingActivity.start(mActivity!!)
    }

    fun onRoomManagerClick(view: View?) {
        AdministratorListActivity.start(mActivity!!)
    }

    fun onBlackListClick(view: View?) {
        VoiceRoomBlackListActivity.start(mActivity!!)
    }
}
