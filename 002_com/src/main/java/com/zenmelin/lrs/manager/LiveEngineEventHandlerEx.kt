/*
 * Adds optional audio mixing and sound effect callbacks, each defaulting to no action.
 */
package com.zenmelin.lrs.manager

interface LiveEngineEventHandlerEx : LiveEngineEventHandler {

    fun onAudioMixStateChanged(state: Int, errorCode: Int) {}

    fun onAudioEffectFinished(soundId: Int) {}
}
