package com.zenmelin.lrs.http.result;

import com.zenmelin.lrs.module.basic.bean.User;

/** A song of the singer contest: its singer (user) and its recording window (ms). */
public class SongDetail {
    public String id;
    public User user;
    public long startTime;
    public long endTime;
}
