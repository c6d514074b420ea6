package com.zenmelin.lrs.manager;

/**
 * The app's audio manager, one per process: the song player, and local playback (LocalMediaEngine) reports its mixing
 * states to the listener held here.
 */
public class AppManager {

    public static final AppManager instance = new AppManager();

    private volatile LiveEngineEventHandler audioMixingListener;

    private SongPlayer songPlayer;

    public static AppManager get() {
        return instance;
    }

    /** The player of contest songs heard outside a room (made on first use). */
    public synchronized SongPlayer songPlayer() {
        if (songPlayer == null) {
            songPlayer = new SongPlayer();
        }
        return songPlayer;
    }

    public LiveEngineEventHandler getAudioMixingListener() {
        return audioMixingListener;
    }

    public void setAudioMixingListener(LiveEngineEventHandler listener) {
        audioMixingListener = listener;
    }
}
