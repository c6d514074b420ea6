/*
 * Forwards each call to VivoAdManager, passing the AdType's name as the ad position, and turns the
 * SDK's show, close and failure callbacks into play's optional callbacks.
 */
package com.zenmelin.third.adv.vivo

import android.app.Activity
import android.app.Application
import com.vivo.mobilead.manager.VivoAdManager
import com.zenmelin.third.adv.AdAgent
import com.zenmelin.third.adv.AdType

/**
 * The vivo ad SDK behind AdvAgent. Each AdType is the SDK's ad position of the same name; the SDK
 * reports a shown ad as start, complete and end.
 */
class VivoAdAgent : AdAgent {

    private val manager = VivoAdManager.getInstance()

    override fun init(application: Application, debug: Boolean) {
        manager.init(application, debug)
    }

    override fun setup(activity: Activity) {
        // The SDK needs nothing per screen: ads are loaded and shown on the activity they are given.
    }

    override fun stop(type: AdType?) {
        // A null type passes a null position.
        manager.destroyAd(type?.name)
    }

    override fun preload(type: AdType, activity: Activity) {
        manager.loadAd(activity, type.name)
    }

    override fun play(type: AdType, activity: Activity,
                      onAdDisplayStart: (() -> Unit)?,
                      onAdDisplayComplete: (() -> Unit)?,
                      onAdDisplayEnd: (() -> Unit)?,
                      onAdDisplayError: ((msg: String?) -> Unit)?) {
        manager.showAd(activity, type.name, object : VivoAdManager.AdListener {
            override fun onAdShow() {
                onAdDisplayStart?.invoke()
            }

            override fun onAdClose() {
                // The SDK's close is the only ending signal: it fires complete and then end, with
                // nothing telling the two apart.
                onAdDisplayComplete?.invoke()
                onAdDisplayEnd?.invoke()
            }

            override fun onAdFailed(msg: String?) {
                // A failure reaches only the error callback; start, complete and end are not
                // called for it.
                onAdDisplayError?.invoke(msg)
            }
        })
    }
}
