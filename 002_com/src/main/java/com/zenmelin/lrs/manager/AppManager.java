package com.zenmelin.lrs.manager;

/**
 * The app's audio manager, one per process: the song player, and local playback (LocalMediaEngine) reports its mixing
 * states to the listener held here. It also holds the room the player is in (the channel; none until a
 * room screen sets one) and the background music playing, if any.
 */
public class AppManager {

    public static final AppManager instance = new AppManager();

    private volatile LiveEngineEventHandler audioMixingListener;
    private volatile Channel channel;
    private volatile BgmPlayer bgmPlayer;

    /** Background music that can be stopped. */
    public interface BgmPlayer {
        void stop();
    }

    public static AppManager get() {
        return instance;
    }

    public static AppManager getInstance() {
        return instance;
    }

    public boolean isInChannel() {
        return channel != null;
    }

    public Channel getChannel() {
        return channel;
    }

    public BgmPlayer getBgmPlayer() {
        return bgmPlayer;
    }

    private SongPlayer songPlayer;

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
