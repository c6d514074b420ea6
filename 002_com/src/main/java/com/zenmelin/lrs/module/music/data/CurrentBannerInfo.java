/*
 * Serializable, so it can travel in an intent or bundle. MusicMainPresenter hands it whole to the
 * view, then passes its upload flag on separately.
 */
package com.zenmelin.lrs.module.music.data;

import java.io.Serializable;

/** The current singer contest issue as the music home's banner shows it. */
public class CurrentBannerInfo implements Serializable {
    public String imageUrl;
    public String title;
    public String content;
    public String reward;
    /** Whether the signed-in user already entered a song in this issue (asked for with c=true). */
    public Boolean upload;
}
