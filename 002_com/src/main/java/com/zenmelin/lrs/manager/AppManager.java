package com.zenmelin.lrs.manager;

/**
 * The app's audio manager, one per process. Local playback (LocalMediaEngine) reports its mixing
 * states to the listener held here.
 */
public class AppManager {

    public static final AppManager instance = new AppManager();

    private volatile LiveEngineEventHandler audioMixingListener;

    public LiveEngineEventHandler getAudioMixingListener() {
        return audioMixingListener;
    }

    public void setAudioMixingListener(LiveEngineEventHandler listener) {
        audioMixingListener = listener;
    }
}
