/*
 * Passes sent presents to the present layer and empties both effect layers when the screen is
 * destroyed; either layer may be null and is then skipped.
 */
package com.zenmelin.lrs.module.basic

import android.arch.lifecycle.LifecycleObserver
import com.zenmelin.lrs.module.present.PresentSend
import com.zenmelin.lrs.widget.RoomEffectLayout
import com.zenmelin.lrs.widget.gifteffects.PresentEffectLayout

/** Plays a screen's present effects in its effect layers while the screen lives. */
class EffectController(private val presentLayout: PresentEffectLayout?, private val effectLayout: RoomEffectLayout?, private val extra: Any?) : LifecycleObserver {

    fun onPresentSendSuccess(ps: PresentSend) {
        presentLayout?.show(ps)
    }

    /**
     * Nothing here is bound to lifecycle events, so the screen must call this from its own destroy
     * step.
     */
    fun onActivityDestroy() {
        presentLayout?.clear()
        effectLayout?.removeAllViews()
    }
}
