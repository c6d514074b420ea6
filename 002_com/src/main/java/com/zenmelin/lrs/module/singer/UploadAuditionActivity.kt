/*
 * Keeps three audition slots in memory, lets each be recorded by SongRecordActivity, and uploads
 * all three together. Each slot's index is its request code, so onActivityResult writes the
 * returned clip back into the same slot and redraws every label. The upload button needs at least
 * one ready clip. It then stamps all slots with the user's nickname and uses each title as its
 * name, passes the whole array to the presenter, and shows loading. onUploadResult ends the
 * loading state and, on success, asks again for the sign-up status.
 */
package com.zenmelin.lrs.module.singer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.basic.LrsCommonMVPActivity
import com.zenmelin.lrs.module.singer.data.AuditionData
import com.zenmelin.wolf.common.ResourceHelper

/**
 * The singer audition: up to three recorded clips sent together (SingerPresenter.uploadAuditions),
 * with the user's sign-up state shown above them.
 */
class UploadAuditionActivity : LrsCommonMVPActivity<SingerContract.Presenter>(), SingerContract.View {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, UploadAuditionActivity::class.java))
        }
    }

    /**
     * Orders run 1 to 3 while array indices run 0 to 2; the index, not the order, goes out as the
     * request code.
     */
    private val clips = Array(3) { AuditionData(it + 1, title = "试音${it + 1}") }
    private lateinit var clipViews: List<TextView>
    private lateinit var statusView: TextView

    override fun createPresenter(): SingerContract.Presenter = SingerPresenter(this)

    override fun getContentViewId(): Int = ResourceHelper.getLayoutId("activity_upload_audition")

    override fun bindView() {
        super.bindView()
        setTitle("上传试音")
        statusView = findViewByName("sign_status")
        clipViews = (1..3).map { findViewByName<TextView>("audition_$it") }
        clipViews.forEachIndexed { i, view ->
            view.setOnClickListener { SongRecordActivity.startForResult(this, clips[i], i) }
        }
        // Must follow the lookups above, since showClips writes into clipViews by index.
        showClips()
    }

    override fun bindData() {
        mPresenter.querySignStatus(UserManager.get().userId)
    }

    override fun bindEvent() {
        findViewByName<TextView>("btn_upload").setOnClickListener {
            // Unrecorded slots still go out in the array; only a set with no ready clip is
            // refused.
            if (clips.none { it.isReady }) {
                showToast("请先录制试音")
            } else {
                clips.forEach { it.author = UserManager.get().user?.nickname; it.name = it.title }
                mPresenter.uploadAuditions(clips)
                showLoading("正在上传试音")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val clip = data?.getSerializableExtra("audition") as AuditionData?
        if (resultCode == Activity.RESULT_OK && clip != null && requestCode in clips.indices) {
            clips[requestCode] = clip
            showClips()
        }
    }

    private fun showClips() {
        clips.forEachIndexed { i, clip ->
            clipViews[i].text = if (clip.isReady) "${clip.title}：已录制 ${clip.time}s" else "${clip.title}：点击录制"
        }
    }

    override fun onSignStatus(success: Boolean, status: Int?, message: String?) {
        statusView.text = when {
            !success -> message ?: "报名状态获取失败"
            // Any other status, including null, reads as not signed up.
            status == 1 -> "已报名"
            else -> "未报名"
        }
    }

    override fun onUploadResult(success: Boolean, message: String?) {
        hideLoading()
        showToast(if (success) "试音已提交" else message ?: "上传失败")
        if (success) mPresenter.querySignStatus(UserManager.get().userId)
    }
}
