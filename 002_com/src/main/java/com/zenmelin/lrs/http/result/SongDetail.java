/*
 * id keys the song. user is the full basic User bean, not a rank user, and both times are longs.
 */
package com.zenmelin.lrs.http.result;

import com.zenmelin.lrs.module.basic.bean.User;

/** A song of the singer contest: its name and recording (url), its singer (user) and its recording window (ms). */
public class SongDetail {
    public String id;
    public String name;
    public String url;
    public User user;
    public long startTime;
    public long endTime;
}
