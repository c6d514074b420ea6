/*
 * Keeps one shared instance that starts and stops LiveService, using a flag so that repeated start
 * calls do nothing until stopService clears it. getSharedInstance creates the instance lazily
 * under a class lock, and stopService also removes the notification with id 1.
 */
package com.zenmelin.lrs.service

import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationManagerCompat
import com.zenmelin.lrs.ktx.startCompatService

class LiveServiceManager private constructor() {
    companion object {
        private var instance: LiveServiceManager? = null

        @JvmStatic
        fun getSharedInstance(): LiveServiceManager {
            // The instance is read once outside the lock and again inside it, so only the first
            // callers take the lock and two racing callers still end up with one instance.
            var _instance = instance
            if (_instance == null) {
                synchronized(LiveServiceManager::class.java) {
                    _instance = instance
                    if (_instance == null) {
                        _instance = LiveServiceManager()
                        instance = _instance
                    }
                }
            }
            return _instance!!
        }
    }

    private var serviceStarted = false

    fun startService(context: Context) {
        if (!serviceStarted) {
            try {
                // The flag is set once the start went through, so a failed start can be tried again.
                context.startCompatService(Intent(context, LiveService::class.java))
                serviceStarted = true
            } catch (e: Exception) {}
        }
    }

    fun stopService(context: Context) {
        if (serviceStarted) {
            // The flag is cleared before the stop is tried, so a stop that throws is only logged
            // and the next startService call starts the service again.
            serviceStarted = false
            try {
                context.stopService(Intent(context, LiveService::class.java))
                NotificationManagerCompat.from(context).cancel(1)
            } catch(e: Exception) { e.printStackTrace() }
        }
    }
}
