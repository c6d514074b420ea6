/*
 * Runs as a started service that only posts an ongoing low-importance notification and moves
 * itself to the foreground. Binding is refused. Every start command repeats both steps.
 */
package com.zenmelin.lrs.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat

/**
 * Keeps the app in the foreground while the player is in a live room (notification id 1, which
 * LiveServiceManager cancels on leaving), so the voice goes on with the screen off.
 */
class LiveService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Android 8.0 and later post no notification without an existing channel, so "live" is
        // created first. Creating it again on a later start only updates it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .createNotificationChannel(NotificationChannel("live", "语音直播间", NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(this, "live")
                .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setContentTitle("语音直播间")
                .setContentText("正在语音直播间中")
                .build()
        // Using the same id 1 on every start replaces the notification instead of adding a second
        // one.
        startForeground(1, notification)
        // If the process is killed, the system does not recreate the service until something
        // starts it again.
        return START_NOT_STICKY
    }
}
