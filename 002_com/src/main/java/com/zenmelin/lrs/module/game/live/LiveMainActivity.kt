/*
 * Shows the voice room screen and builds its parts in a fixed order. setLayoutId creates roomView,
 * bindView needs it to build the presenter, and bindData needs the presenter. If no room info is
 * stored, bindData shows a toast and closes. Otherwise it replays that info through the presenter
 * before attach starts live messages, then starts the live service. onDestroy detaches, tears down
 * the view and stops the service.
 */
package com.zenmelin.lrs.module.game.live

import android.content.Context
import android.content.Intent
import com.zenmelin.lrs.base.BaseActivity
import com.zenmelin.lrs.http.LrsHttpClient
import com.zenmelin.lrs.http.request.FollowBody
import com.zenmelin.lrs.service.LiveServiceManager
import com.zenmelin.wolf.common.protocol.Live
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The voice live room's screen. It is started after the room socket sent the room's info
 * (LiveGameManager.setRoomInfo); it hosts VoiceLiveRoomView and LiveMainPresenter, which hands
 * the room's messages to it. Without a room it closes. While it is open the live service keeps
 * the app in the foreground.
 */
class LiveMainActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, LiveMainActivity::class.java)
            // A context that is not an activity has no task to join, so the new-task flag is
            // needed to start the screen from it.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    lateinit var roomView: VoiceLiveRoomView
        private set
    lateinit var presenter: LiveMainPresenter
        private set
    /**
     * Created along with the activity; LiveRoomViewImpl records the gift target here when a gift
     * is picked from a user card.
     */
    var presentPresenter: LivePresentPresenter? = LivePresentPresenter()
        private set
    /**
     * Set by LiveRoomViewImpl.onContentViewChanged and null before that.
     */
    var chatView: LiveChatView? = null

    override fun setLayoutId(): Int {
        roomView = VoiceLiveRoomView(this)
        return roomView.getContentView()
    }

    override fun bindView() {
        presenter = LiveMainPresenter(this, roomView)
        roomView.onContentViewChanged()
    }

    override fun bindData() {
        val info = LiveGameManager.roomInfo
        if (info == null) {
            showToast("房间不存在")
            finish()
            return
        }
        // The stored info is dispatched first so the room is laid out before the live messages
        // subscribed by attach arrive.
        presenter.dispatch(info)
        presenter.attach()
        LiveServiceManager.getSharedInstance().startService(this)
    }

    fun followUser(user: Live.User) {
        LrsHttpClient.api().follow(FollowBody(user.userId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    showToast(if (result.isSuccess) "已关注${user.nickName}" else result.getMsg())
                }, { showToast("网络错误") })
    }

    override fun onBackPressed() {
        roomView.onCloseViewClick()
    }

    override fun onDestroy() {
        // The isInitialized checks cover a destroy that happens before setLayoutId or bindView
        // assigned these, where reading a lateinit would throw.
        if (::presenter.isInitialized) presenter.detach()
        if (::roomView.isInitialized) roomView.onPageDestroyed()
        LiveServiceManager.getSharedInstance().stopService(this)
        super.onDestroy()
    }
}
