/*
 * Records microphone audio into a file as a service, driven by intents that the companion's
 * startRecording and stopRecording send with action 0x00 or 0x01. While recording, a handler loop
 * counts seconds and sends them as local tick broadcasts. Outcomes go out on a second local
 * broadcast with a code: 1 started, 2 stopped on request, -1 failure, -2 phone call. A call-state
 * change, low memory or a recorder error each stop the recording, and every stop or failed start
 * ends the service with stopSelf. The recorder, tick count and running flag live in the companion,
 * so all instances of the service share them.
 */
package com.zenmelin.lrs.service

import android.app.KeyguardManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaRecorder
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.support.v4.content.LocalBroadcastManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.zenmelin.wolf.common.util.LogUtil
import java.io.IOException

class RecordingManager : Service(), MediaRecorder.OnErrorListener {


    companion object {
        private var recorder: MediaRecorder? = null
        private var recordingTick = 0L
        private var running = false

        fun startRecording(context: Context, path: String, highQuality: Boolean) {
            val intent = Intent(context, RecordingManager::class.java)
            intent.putExtra("action", 0x00)
            intent.putExtra("path", path)
            intent.putExtra("highQuality", highQuality)
            context.startService(intent)
        }

        fun stopRecording(context: Context) {
            val intent = Intent(context, RecordingManager::class.java)
            intent.putExtra("action", 0x01)
            context.startService(intent)
        }
    }

    private var telephonyManager: TelephonyManager? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var keyguardManager: KeyguardManager? = null
    private var started = false
    private var handler: Handler = Handler()
    /**
     * Does nothing once running is false, so a post that fires after a stop adds no tick;
     * otherwise updateRunning sends the tick again and posts this runnable one second later, which
     * keeps the loop going.
     */
    private val timeRunnable = Runnable {
        if (running) {
            recordingTick += 1
            sendTickBroadcast()
            updateRunning()
        }
    }

    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber)
            // Any state other than idle, such as ringing or off-hook, ends the recording with code
            // -2.
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                stopRecording(-2)
            }
        }
    }

    private fun sendTickBroadcast() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intent = Intent("broadcast_action_tick")
        intent.putExtra("tick", recordingTick)
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * Starting from tick 0, this sends 0 at once, and after 1000 ms the runnable raises it to 1;
     * when started is false, pending posts are removed instead, and running then copies started so
     * the runnable checks it.
     */
    private fun updateRunning() {
        if (started) {
            sendTickBroadcast()
            handler.postDelayed(timeRunnable, 1000L)
        } else {
            handler.removeCallbacks(timeRunnable)
        }
        running = started
    }

    override fun onBind(intent: Intent?): IBinder? { return null }

    override fun onCreate() {
        super.onCreate()
        // The recorder field is shared, so a new service instance drops any recorder reference
        // left behind by an earlier one.
        recorder = null
        telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager?
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        (getSystemService(POWER_SERVICE) as PowerManager?)?.run {
            wakeLock = newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    or PowerManager.ON_AFTER_RELEASE, "longtulrs:recording")
        }
        keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager?
    }

    /**
     * A null intent or one without an action falls back to the default result; any other value,
     * including an unknown action, is ignored but still returns START_STICKY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return when {
            intent == null -> super.onStartCommand(intent, flags, startId)
            else -> {
                val extras = intent.extras
                if (extras == null || !extras.containsKey("action")) {
                    super.onStartCommand(intent, flags, startId)
                } else {
                    when (extras.getInt("action", -1)) {
                        0x00 -> {
                            val path = extras.getString("path")
                            // A missing flag means high quality, and the path may be null because
                            // getString can return null.
                            val highQuality = extras.getBoolean("highQuality", true)
                            startRecording(path, highQuality)
                        }
                        0x01 -> {
                            stopRecording(2)
                        }
                    }
                    START_STICKY
                }
            }
        }
    }

    override fun onLowMemory() {
        stopRecording(-1)
        super.onLowMemory()
    }

    override fun onDestroy() {
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        // The lock is released only if still held, because its 200000 ms timeout may already have
        // released it.
        wakeLock?.let { if (it.isHeld)
            it.release()
        }
        super.onDestroy()
    }

    private fun startRecording(path: String?, highQuality: Boolean) {
        LogUtil.log("RecordingManager", "start to recording audio")
        // When a recorder already exists, the call does nothing and sends no broadcast.
        if (recorder == null) {
            LogUtil.log("RecordingManager", "start to recording audio【reset all】")
            val _recorder = MediaRecorder()
            _recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            _recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
            _recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            _recorder.setAudioChannels(1)
            _recorder.setOutputFile(path)
            // Without high quality, the recorder's default sampling and bit rates are used.
            if (highQuality) {
                _recorder.setAudioSamplingRate(44100)
                _recorder.setAudioEncodingBitRate(192000)
            }
            _recorder.setOnErrorListener(this)
            recorder = _recorder
            try {
                recorder?.prepare()
            } catch (e: IOException) {
                LogUtil.log("RecordingManager", "start to recording audio【prepare failed】")
                recorder?.reset()
                recorder?.release()
                recorder = null
                // Sent once the recorder is gone, so the state extra reads false; the service ends.
                sendRecorderBroadcast(-1)
                stopSelf()
                return
            }

            try {
                recorder?.start()
            } catch (e: RuntimeException) {
                LogUtil.log("RecordingManager", "start to recording audio【start failed】")
                var failReason = -1
                // A start that fails while the audio mode is in-call is reported as -2, matching
                // the call-state stop.
                val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager?
                if (audioManager?.mode == AudioManager.MODE_IN_CALL) {
                    failReason = -2
                }
                recorder?.reset()
                recorder?.release()
                recorder = null
                sendRecorderBroadcast(failReason)
                stopSelf()
                return
            }
            LogUtil.log("RecordingManager", "start to recording audio【start success】")
            // The wake lock is held for at most 200000 ms, and started must be true before
            // updateRunning runs, or the tick loop would not begin; the broadcast then carries
            // code 1 with state true.
            recordingTick = 0L
            wakeLock?.acquire(200000L)
            started = true
            updateRunning()
            sendRecorderBroadcast(1)
        }
    }

    private fun stopRecording(code: Int) {
        LogUtil.log("RecordingManager", "stop to recording audio")
        // Clearing started first makes updateRunning cancel the tick loop; with no recorder, no
        // result is broadcast but the service still stops.
        started = false
        updateRunning()
        recorder?.let {
            var result = code
            try {
                // stop() can throw, for example when called right after start with no data
                // recorded; release still runs, and a normal stop is then reported as failed (-1).
                it.stop()
            } catch (e: Exception) { if (result > 0) result = -1 }
            it.release()
            recorder = null
            sendRecorderBroadcast(result)
        }
        stopSelf()
    }

    private fun sendRecorderBroadcast(code: Int) {
        val intent = Intent("broadcast_action_name")
        // The state extra is true only while a recorder is still held, so broadcasts sent after
        // the recorder is cleared report false.
        intent.putExtra("broadcast_action_state", recorder != null)
        intent.putExtra("broadcast_action_code", code)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        LogUtil.log("RecordingManager", "recording audio error【error:$what extra:$extra】")
        // Any recorder error ends the recording as a failure with code -1.
        stopRecording(-1)
    }

}
