/*
 * Single shared ad entry point that chooses a backend once, when the object is first initialized:
 * a VivoAdAgent delegate if the vivo SDK class loads, otherwise null. Every method then forwards
 * to that delegate.
 */
package com.zenmelin.third.adv

import android.app.Activity
import android.app.Application
import android.util.Log
import com.zenmelin.third.adv.vivo.VivoAdAgent

object AdvAgent: AdAgent {

    private var delegate: AdAgentDelegate? = if (isVivoAdPlugin()) {
        AdAgentDelegate(VivoAdAgent())
    } else {
        Log.d("AdvAgent", "not support any ad plugins")
        null
    }

    /**
     * Probes by class name at runtime, so this code runs whether or not the vivo SDK is on the
     * classpath; an Exception from the lookup counts as unsupported.
     */
    private fun isVivoAdPlugin(): Boolean {
        return try {
            val clzName = "com.vivo.mobilead.manager.VivoAdManager"
            Class.forName(clzName);
            Log.d("AdvAgent", "isVivoAdPlugin: is vivo plugin supported")
            true
        } catch (exception: Exception) {
            Log.d("AdvAgent", "isVivoAdPlugin: is vivo plugin unsupport")
            false
        }
    }

    override fun init(application: Application, debug: Boolean) {
        delegate?.init(application, debug)
    }

    override fun setup(activity: Activity) {
        delegate?.setup(activity)
    }

    override fun preload(type: AdType, activity: Activity) {
        delegate?.preload(type, activity)
    }

    override fun stop(type: AdType?) {
        delegate?.stop(type)
    }

    override fun play(type: AdType, activity: Activity, onAdDisplayStart: (() -> Unit)?, onAdDisplayComplete: (() -> Unit)?, onAdDisplayEnd: (() -> Unit)?, onAdDisplayError: ((msg: String?) -> Unit)?) {
        // With a null delegate this returns at once and calls none of the callbacks, not even
        // onAdDisplayError.
        delegate?.play(type, activity, onAdDisplayStart, onAdDisplayComplete, onAdDisplayEnd, onAdDisplayError)
    }
}
