/*
 * A vertical recording console that shows elapsed seconds on a progress bar, a minimum-length
 * marker and a start/stop button. Call setup first, since it stores the length limits and the
 * target file path that every later step reads. A button tap only notifies the callback.
 * startRecordClick toggles RecordingManager and reports start or end through the callback.
 * startRecord and stopRecord drive the tip text, the icon and the chronometer, whose ticks fill
 * the progress bar and press the button once maxSecond is reached.
 */
package com.zenmelin.lrs.module.singer.widget

import android.content.Context
import android.os.SystemClock
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.Chronometer
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.zenmelin.lrs.ktx.findView
import com.zenmelin.lrs.ktx.inflate
import com.zenmelin.lrs.service.RecordingManager
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.thread.ThreadUtil
import com.zenmelin.wolf.common.util.FileUtil
import com.zenmelin.wolf.common.util.ToastUtil

class RecordingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Flipped only in startRecordClick; the tick listener reads it so the automatic stop fires
     * only while recording.
     */
    private var recording = false
    private var maxSecond = 0
    /**
     * Minimum length in seconds, compared against progressBar.progress when stopping.
     */
    private var okSecond = 0
    var lastRecordingClickTimestamp = 0L

    interface OnRecordStatusCallback {
        fun onRecordStart(path: String)
        fun onRecordEnd(success: Boolean, path: String, second: Int)
        fun onRecordButtonClick(view: View)
    }

    private var onRecordStatusCallback: OnRecordStatusCallback? = null

    private val progressBar: ProgressBar
    private val btnRecord: ImageButton
    private val tipView: TextView
    private val okTipView: ImageView
    private val startTimeView: TextView
    private val okTimeView: TextView
    private val maxTimeView: TextView
    private val chronometer: Chronometer

    init {
        inflate("layout_recording_console")
        orientation = LinearLayout.VERTICAL
        progressBar = findView("progressbar")
        btnRecord = findView("btn_record")
        tipView = findView("record_tip_view")
        okTipView = findView("record_ok_tip_view")
        startTimeView = findView("record_time_01_view")
        okTimeView = findView("record_time_02_view")
        maxTimeView = findView("record_time_03_view")
        chronometer = findView("chronometer")

        // The tap does not toggle recording by itself; recording starts or ends only if the
        // listener calls startRecordClick.
        btnRecord.setOnClickListener {
            onRecordStatusCallback?.onRecordButtonClick(it)
        }

        chronometer.setOnChronometerTickListener {
            val curTime = SystemClock.elapsedRealtime()
            // Whole seconds since the base set in startRecord, e.g. base 10000 ms and now 13700 ms
            // gives 3.
            val duration = (curTime - it.base) / 1000
            progressBar.progress = duration.toInt()
            // stop automatically once the maximum duration is reached
            if (duration >= maxSecond && recording) {
                // Routes through the same callback as a user tap.
                btnRecord.performClick()
            }
        }
    }

    private var filePath = ""

    fun startRecordClick() {
        // ignore clicks that follow each other within 500 ms
        if (SystemClock.uptimeMillis() - lastRecordingClickTimestamp < 500) {
            ToastUtil.show("操作过于频繁")
        } else {
            lastRecordingClickTimestamp = SystemClock.uptimeMillis()
            // Stopping takes the length from the progress bar, e.g. okSecond 5 and progress 3
            // counts as too short, so the file is deleted on a background thread and onRecordEnd
            // gets false.
            if (recording) {
                RecordingManager.stopRecording(context)
                if (progressBar.progress < okSecond) {
                    ToastUtil.show("录制时间过短！")
                    ThreadUtil.execute(Runnable { FileUtil.delete(filePath) })
                    onRecordStatusCallback?.onRecordEnd(false, filePath, progressBar.progress)
                } else {
                    onRecordStatusCallback?.onRecordEnd(true, filePath, progressBar.progress)
                }
                // Cleared after the callbacks run, so recording is still true inside onRecordEnd.
                recording = false
            } else {
                // The listener hears about the start before RecordingManager begins writing to
                // filePath.
                onRecordStatusCallback?.onRecordStart(filePath)
                RecordingManager.startRecording(context, filePath, false)
                recording = true
            }
        }
    }

    /**
     * UI only: resets the chronometer base so tick durations count from 0, without touching the
     * recording flag or RecordingManager.
     */
    fun startRecord() {
        tipView.setText("点击结束录制")
        btnRecord.setImageResource(ResourceHelper.getDrawableId("ui_btn_tingzhi"))
        chronometer.base = SystemClock.elapsedRealtime()
        chronometer.start()
    }

    fun stopRecord() {
        tipView.setText("点击开始录制")
        // The progress bar keeps its last value, which startRecordClick reads as the length.
        chronometer.stop()
        btnRecord.setImageResource(ResourceHelper.getDrawableId("ui_btn_kaishi"))
    }

    fun setup(maxSecond: Int, okSecond: Int, filePath: String) {
        // okSecond must not exceed maxSecond.
        if (okSecond > maxSecond) {
            throw IllegalArgumentException()
        }
        this.filePath = filePath
        this.okSecond = okSecond
        this.maxSecond = maxSecond
        // Fraction of the bar where the minimum mark sits, e.g. max 60 and ok 15 gives 0.25,
        // biased to 0.26 for the label and marker.
        val progress = okSecond.toFloat() / maxSecond
        maxTimeView.text = "${maxSecond}s"
        okTimeView.text = "${okSecond}s"
        (okTimeView.layoutParams as ConstraintLayout.LayoutParams).horizontalBias = progress + 0.01f
        val params = (okTipView.layoutParams as ConstraintLayout.LayoutParams)
        params.horizontalBias = progress + 0.01f
        okTipView.layoutParams = params
        // The bar counts seconds, so its max equals maxSecond.
        progressBar.max = maxSecond
        progressBar.progress = 0
    }

    fun setOnRecordStatusCallback(listener: OnRecordStatusCallback?) {
        onRecordStatusCallback = listener
    }

    override fun onDetachedFromWindow() {
        // Dropped so a detached view stops calling the listener.
        onRecordStatusCallback = null
        super.onDetachedFromWindow()
    }
}
