package com.zenmelin.lrs.module.music.data;

import java.io.Serializable;

/** The current singer contest issue as the music home's banner shows it. */
public class CurrentBannerInfo implements Serializable {
    public String imageUrl;
    public String title;
    public String content;
    public String reward;
}
