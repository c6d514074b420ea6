/*
 * The screen starts from the id extra alone: bindData asks the presenter for the song, and
 * onSongDetail stores it in detail and fills the views. Until that answer arrives, play and share
 * do nothing, while like passes the null detail on to the presenter. The outcomes of liking and
 * sharing come back through onZanResult and onShareResult.
 */
package com.zenmelin.lrs.module.singer

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zenmelin.lrs.http.result.SongDetail
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.module.basic.LrsCommonMVPActivity
import com.zenmelin.lrs.module.singer.data.AuditionData
import com.zenmelin.share.board.OnShareMenuClickListener
import com.zenmelin.share.board.OnShareResultListener
import com.zenmelin.share.board.ShareStatus
import com.zenmelin.share.board.ThirdMenuType
import com.zenmelin.share.board.UMShareMenu
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.util.LogUtil

/**
 * A song: name and singer, play (with the floating window), like, share, and for its singer while
 * the issue is open, record it again.
 */
class SongDetailActivity : LrsCommonMVPActivity<SingerContract.Presenter>(), SingerContract.View, OnShareResultListener {

    companion object {
        @JvmStatic
        fun start(context: Context, id: String, detail: SongDetail?, position: Int) {
            // Only id and position go into the intent; the screen loads the song itself.
            context.startActivity(Intent(context, SongDetailActivity::class.java).putExtra("id", id).putExtra("position", position))
        }
    }

    /**
     * Null until onSongDetail succeeds; a failed load keeps any earlier value.
     */
    private var detail: SongDetail? = null
    /**
     * Set in bindView and read by bindEvent and onSongDetail, so bindView has to run first.
     */
    private lateinit var nameView: TextView
    private lateinit var singerView: TextView
    private lateinit var zanView: TextView
    private lateinit var recordView: View

    override fun createPresenter(): SingerContract.Presenter = SingerPresenter(this)

    override fun getContentViewId(): Int = ResourceHelper.getLayoutId("activity_song_detail")

    override fun bindView() {
        super.bindView()
        setTitle("歌曲详情")
        nameView = findViewByName("song_name")
        singerView = findViewByName("singer_name")
        zanView = findViewByName("btn_zan")
        recordView = findViewByName("btn_record")
    }

    override fun bindData() {
        // Throws if the screen was started without an id extra.
        mPresenter.querySongDetail(intent.getStringExtra("id")!!)
    }

    override fun bindEvent() {
        zanView.setOnClickListener { mPresenter.sendZanLike(detail) }
        findViewByName<View>("btn_play").setOnClickListener {
            val d = detail ?: return@setOnClickListener
            // The floating window is shown only when startPlay reports that the url could be
            // played.
            if (SingerRoute.startPlay(d.url)) SingerRoute.showFloating(d.id, d.name, d.user?.avatar, true)
            else showToast("歌曲暂时无法播放")
        }
        findViewByName<View>("btn_share").setOnClickListener {
            val d = detail ?: return@setOnClickListener
            // The menu listener here only logs the chosen share target.
            mPresenter.startSongShare(this, d, object : OnShareMenuClickListener {
                override fun onMenuClick(item: UMShareMenu) {
                    LogUtil.d("SongDetail", "share to ${item.getText()}")
                }
            })
        }
        recordView.setOnClickListener {
            // Opens the recorder in issue mode with the song's name, which SongRecordActivity puts
            // into its name field.
            SongRecordActivity.start(this, true, AuditionData(0, title = "录制歌曲", name = detail?.name))
        }
    }

    override fun onSongDetail(success: Boolean, detail: SongDetail?, message: String?) {
        if (!success || detail == null) {
            showToast(message ?: "获取歌曲详情失败")
            return
        }
        this.detail = detail
        nameView.text = detail.name
        singerView.text = detail.user?.nickname
        // The presenter decides from the loaded song whether the record button shows; otherwise
        // the button is hidden.
        recordView.visibility = if (mPresenter.canRecording(detail)) View.VISIBLE else View.GONE
    }

    override fun onZanResult(success: Boolean, zan: Boolean, message: String?) {
        if (success) zanView.text = if (zan) "已赞" else "点赞"
        else showToast(message ?: "操作失败")
    }

    override fun onShareResult(type: ThirdMenuType?, status: ShareStatus) {
        // This when over ShareStatus must be exhaustive, so a new status value will not compile
        // until it gets a message here.
        showToast(when (status) {
            ShareStatus.Success -> "分享成功"
            ShareStatus.Cancel -> "分享已取消"
            ShareStatus.Error -> "分享失败"
        })
    }
}
