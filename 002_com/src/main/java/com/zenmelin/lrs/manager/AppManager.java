/*
 * One shared instance, reached through the public field or either getter, holds the audio parts.
 * The BgmPlayer is a MixingPlayer, the AudioPlayer an EffectPlayer, and there is a SongPlayer;
 * each is made on its first call and kept after. isInChannel is a null test on channel.
 */
package com.zenmelin.lrs.manager;

/**
 * The app's audio manager, one per process: the song player, and local playback (LocalMediaEngine) reports its mixing
 * states to the listener held here. It also holds the room the player is in (the channel; none until a
 * room screen sets one), the background music player (a room's songs) and the sound effects player.
 */
public class AppManager {

    public static final AppManager instance = new AppManager();

    /**
     * volatile, so a listener set on one thread is seen by callbacks on another. Setting a new one
     * replaces the old without notice.
     */
    private volatile LiveEngineEventHandler audioMixingListener;
    private volatile Channel channel;
    private BgmPlayer bgmPlayer;
    private AudioPlayer audioPlayer;

    /** Background music: one track at a time, mixed into the voice; volumes 0-100. */
    public interface BgmPlayer {
        void play(String url);

        void pause();

        void resume();

        void stop();

        /**
         * MixingPlayer treats stopBgm as the same call as stop.
         */
        void stopBgm();

        int getDuration();

        int getCurrentPosition();

        int getMusicVolume();

        void setMusicVolume(int volume);

        int getEffectVolume();

        void setEffectVolume(int volume);
    }

    /** Short sound effects, several at once. */
    public interface AudioPlayer {
        void play(String path, boolean loop, boolean publish);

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

    /**
     * synchronized, so two threads asking at once get the same player rather than two engines. The
     * player is then kept for the life of the process.
     */
    public synchronized BgmPlayer getBgmPlayer() {
        if (bgmPlayer == null) {
            bgmPlayer = new MixingPlayer();
        }
        return bgmPlayer;
    }

    /**
     * This uses the same lazy, locked creation as getBgmPlayer, so there is one EffectPlayer per
     * process.
     */
    public synchronized AudioPlayer audioPlayer() {
        if (audioPlayer == null) {
            audioPlayer = new EffectPlayer();
        }
        return audioPlayer;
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

    /**
     * Passing null clears the listener.
     */
    public void setAudioMixingListener(LiveEngineEventHandler listener) {
        audioMixingListener = listener;
    }
}
