/*
 * bindView reads the audition and issue extras, prepares a fresh output file and registers for
 * RecordingManager's local broadcasts, which drive RecordingLayout. The layout reports back
 * through onRecordStart and onRecordEnd, which track recording and the audition's path and length.
 * submit either returns the audition to the caller or, in issue mode, names it and asks the
 * presenter to upload, with onIssueResult closing the screen. onActivityDestroy undoes the
 * registration and stops any take still running.
 */
package com.zenmelin.lrs.module.singer

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.basic.LrsCommonMVPActivity
import com.zenmelin.lrs.module.singer.data.AuditionData
import com.zenmelin.lrs.module.singer.widget.RecordingLayout
import com.zenmelin.lrs.service.RecordingManager
import com.zenmelin.wolf.common.ResourceHelper
import permissions.dispatcher.PermissionRequest
import java.io.File

/**
 * Records a song with the microphone (RecordingLayout driving RecordingManager, permissions first).
 * For an issue the song is then named and entered (SingerPresenter.uploadSong); an audition clip
 * goes back to the screen that asked for it.
 */
class SongRecordActivity : LrsCommonMVPActivity<SingerContract.Presenter>(), SingerContract.View, RecordingLayout.OnRecordStatusCallback {

    companion object {
        @JvmStatic
        fun start(context: Context, issue: Boolean, data: AuditionData) {
            context.startActivity(intent(context, issue, data))
        }

        /** Records an audition clip; the result's extra "audition" carries it recorded. */
        fun startForResult(activity: Activity, data: AuditionData, requestCode: Int) {
            activity.startActivityForResult(intent(activity, false, data), requestCode)
        }

        /**
         * Both entry points build the intent here, so the issue and audition extra keys are
         * defined in one place.
         */
        private fun intent(context: Context, issue: Boolean, data: AuditionData) =
                Intent(context, SongRecordActivity::class.java).putExtra("issue", issue).putExtra("audition", data)
    }

    private lateinit var audition: AuditionData
    private var issue = false
    /**
     * True between onRecordStart and onRecordEnd. It chooses how a record click is handled and
     * blocks submit.
     */
    private var recording = false
    private lateinit var recordingLayout: RecordingLayout
    private lateinit var nameInput: EditText
    private lateinit var resultView: TextView

    /** RecordingManager's state: 1 started, 2 stopped, -1 failed, -2 stopped by a phone call. */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing code reads as 0 and, like -1, falls through to the generic failure
            // message.
            when (intent.getIntExtra("broadcast_action_code", 0)) {
                1 -> recordingLayout.startRecord()
                2 -> recordingLayout.stopRecord()
                -2 -> onRecordFailed("通话中，录音已停止")
                else -> onRecordFailed("录音失败，请检查麦克风")
            }
        }
    }

    override fun createPresenter(): SingerContract.Presenter = SingerPresenter(this)

    override fun getContentViewId(): Int = ResourceHelper.getLayoutId("activity_song_record")

    override fun bindView() {
        super.bindView()
        // The audition extra is required; without it this cast throws.
        audition = intent.getSerializableExtra("audition") as AuditionData
        issue = intent.getBooleanExtra("issue", false)
        setTitle(audition.title)
        recordingLayout = findViewByName("recording_layout")
        nameInput = findViewByName("song_name_input")
        resultView = findViewByName("record_result")
        nameInput.setText(audition.name)
        nameInput.visibility = if (issue) View.VISIBLE else View.GONE
        // Each visit gets a new timestamped file. Internal storage is used when
        // getExternalFilesDir returns null, as it does when external storage is unavailable.
        val file = File(getExternalFilesDir(null) ?: filesDir, "record_${System.currentTimeMillis()}.aac")
        // Issue songs and audition clips get different setup values: 300 and 30 for songs, 60 and
        // 10 for clips.
        recordingLayout.setup(if (issue) 300 else 60, if (issue) 30 else 10, file.path)
        recordingLayout.setOnRecordStatusCallback(this)
        // Registered here and unregistered in onActivityDestroy. The action name has to match the
        // one RecordingManager broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("broadcast_action_name"))
    }

    override fun bindEvent() {
        findViewByName<View>("btn_submit").setOnClickListener { submit() }
    }

    override fun onRecordButtonClick(view: View) {
        // Only a click that starts a take goes through the permission check; a click while
        // recording goes straight to the layout.
        if (recording) recordingLayout.startRecordClick() else requestPermissionThenStartRecordWithPermissionCheck()
    }

    fun requestPermissionThenStartRecord() {
        recordingLayout.startRecordClick()
    }

    fun showRecordPermissionRationale(request: PermissionRequest) {
        AlertDialog.Builder(this).setMessage("录制歌曲需要麦克风和存储权限")
                .setPositiveButton("允许") { _, _ -> request.proceed() }
                .setNegativeButton("拒绝") { _, _ -> request.cancel() }
                .show()
    }

    fun onRecordPermissionDenied() {
        showToast("没有录音权限，无法录制")
    }

    fun onRecordPermissionNeverAskAgain() {
        showToast("录音权限已被禁止，请在系统设置中开启")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the grant results to the permission helper's overload; without this, the check
        // begun in onRecordButtonClick would not continue.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onRecordStart(path: String) {
        recording = true
        // The earlier take's path and length are cleared at start, so a take that ends
        // unsuccessfully leaves neither instead of the old ones.
        audition.localPath = null
        audition.time = 0
        resultView.text = ""
    }

    override fun onRecordEnd(success: Boolean, path: String, second: Int) {
        recording = false
        if (success) {
            audition.localPath = path
            audition.time = second
            resultView.text = "已录制 ${second}s"
        }
    }

    /** The recorder stopped on its own: the console is put back to its start state. */
    private fun onRecordFailed(message: String) {
        recordingLayout.stopRecord()
        // recording is not changed here; it only becomes false when the layout calls onRecordEnd.
        if (recording) {
            recordingLayout.lastRecordingClickTimestamp = 0L
            recordingLayout.startRecordClick()
        }
        showToast(message)
    }

    private fun submit() {
        // Submitting while a take runs, or before the audition is ready, stops here.
        if (recording || !audition.isReady) {
            showToast("请先完成录制")
            return
        }
        if (!issue) {
            // Audition mode sends the audition back under the same audition key it arrived with,
            // now with localPath and time filled in; a recording of 42 seconds comes back with
            // time 42.
            setResult(Activity.RESULT_OK, Intent().putExtra("audition", audition))
            finish()
            return
        }
        // The name is trimmed first, so a name made only of spaces counts as empty.
        audition.name = nameInput.text.toString().trim()
        if (audition.name.isNullOrEmpty()) {
            showToast("请输入歌曲名")
            return
        }
        audition.author = UserManager.get().user?.nickname
        // The loading indicator shows only when uploadSong returns true, and onIssueResult hides
        // it.
        if (mPresenter.uploadSong(audition, null)) {
            showLoading("正在提交")
        }
    }

    override fun onIssueResult(success: Boolean, message: String?) {
        hideLoading()
        showToast(if (success) "歌曲已提交" else message ?: "提交失败")
        // On failure the screen stays open with the take intact, so it can be submitted again.
        if (success) finish()
    }

    override fun onActivityDestroy() {
        // Unregisters first, so no later broadcast reaches the layout, then stops a take that is
        // still running.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        if (recording) RecordingManager.stopRecording(this)
        super.onActivityDestroy()
    }
}
