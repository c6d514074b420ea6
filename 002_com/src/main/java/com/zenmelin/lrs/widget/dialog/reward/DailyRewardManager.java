/*
 * Keeps one process-wide record: refresh fetches the schedule and stores it for hasNewReward,
 * loadRewards does the same and stamps today's reward look, and the mark methods stamp the tip and
 * the task look. The checks compare each stamp with today's day number.
 */
package com.zenmelin.lrs.widget.dialog.reward;

import com.zenmelin.lrs.http.LrsHttpClient;
import com.zenmelin.lrs.http.result.LoginActivityResponse;
import com.zenmelin.lrs.module.home.model.RewardItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The daily rewards (v1/loginActivity) and what the player looked at today: the rewards (opened
 * with loadRewards) and the tasks. Today's reward is new while it was not taken nor its tip shown.
 */
public class DailyRewardManager {

    private static final DailyRewardManager INSTANCE = new DailyRewardManager();
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private volatile LoginActivityResponse.FormSchedule schedule;
    private volatile boolean rewardShown;
    /**
     * -1 never equals a real day number, so nothing counts as looked at before the first stamp.
     */
    private volatile long dailyCheckedDay = -1;
    private volatile long taskCheckedDay = -1;

    public static DailyRewardManager getInstance() {
        return INSTANCE;
    }

    /**
     * Days are counted whole from the epoch in UTC, so "today" turns over at UTC midnight, not
     * local midnight.
     */
    private static long today() {
        return System.currentTimeMillis() / DAY_MS;
    }

    /** The rewards for the dialog; opening them counts as today's look. */
    public Observable<List<RewardItem>> loadRewards() {
        return refresh().doOnNext(items -> dailyCheckedDay = today());
    }

    public Observable<List<RewardItem>> refresh() {
        return LrsHttpClient.getInstance().checkFormSchedule().map(result -> {
            // A failed or empty answer becomes an error in the stream, so neither the schedule nor
            // the look stamp changes.
            if (!result.isSuccess() || result.data == null) throw new IllegalStateException(result.message);
            schedule = result.data;
            return new ArrayList<>(result.data.rewards);
        });
    }

    public boolean hasNewReward() {
        // The schedule is read once into a local, so a refresh partway through the loop cannot mix
        // two schedules.
        LoginActivityResponse.FormSchedule kept = schedule;
        if (kept == null || rewardShown) return false;
        for (RewardItem item : kept.rewards) {
            if (item.day == kept.today && !item.received) return true;
        }
        return false;
    }

    public void markRewardShown() {
        rewardShown = true;
    }

    public boolean isDailyChecked() {
        return dailyCheckedDay == today();
    }

    public boolean isTaskChecked() {
        return taskCheckedDay == today();
    }

    public void markTaskChecked() {
        taskCheckedDay = today();
    }
}
