/*
 * Wraps another AdAgent and forwards every call to it unchanged, adding no state or checks of its
 * own.
 */
package com.zenmelin.third.adv

import android.app.Activity
import android.app.Application

class AdAgentDelegate(private val agent: AdAgent): AdAgent {

    override fun init(application: Application, debug: Boolean) {
        agent.init(application, debug)
    }

    override fun setup(activity: Activity) {
        agent.setup(activity)
    }

    override fun preload(type: AdType, activity: Activity) {
        agent.preload(type, activity)
    }

    override fun stop(type: AdType?) {
        agent.stop(type)
    }

    /**
     * All four callbacks pass through as given, null included, so only the wrapped agent decides
     * whether and when each one runs.
     */
    override fun play(type: AdType, activity: Activity, onAdDisplayStart: (()->Unit)?, onAdDisplayComplete: (()->Unit)?, onAdDisplayEnd: (()->Unit)?, onAdDisplayError: ((msg: String?)->Unit)?){
        agent.play(type, activity, onAdDisplayStart, onAdDisplayComplete, onAdDisplayEnd,onAdDisplayError)
    }
}
