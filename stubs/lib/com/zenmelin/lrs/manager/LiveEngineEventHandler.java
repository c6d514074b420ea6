// Stand-in for the voice engine's event handler (the voice engine is outside code that no registry
// serves): the callbacks the app takes from it, only those the app calls.
package com.zenmelin.lrs.manager;

/**
 * What the voice engine reports to the app. LocalMediaEngine, which plays local tracks in the
 * engine's place, reports its mixing states through the same callback.
 */
public interface LiveEngineEventHandler {

    /**
     * The mixed-in track changed state: 710 playing, 711 paused, 713 stopped, 714 failed (with
     * errorCode 701: the track could not be opened); errorCode is 0 otherwise.
     */
    default void onAudioMixingStateChanged(int state, int errorCode) {
    }
}
