/*
 * Posts one runnable on the main looper that refreshes through the repository and then reposts
 * itself, so only stop's removal ends the cycle.
 */
package com.zenmelin.lrs.module.home.v3;

import android.os.Handler;
import android.os.Looper;

import com.zenmelin.lrs.module.home.repository.home.HomeRepository;

/** While the home shows, reloads what it shows (voice rooms, friends, tasks, rewards) now and every minute. */
public class HomeRefresher {

    private static final long PERIOD_MS = 60_000L;

    private final HomeRepository repository;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            repository.refresh();
            handler.postDelayed(this, PERIOD_MS);
        }
    };

    public HomeRefresher(HomeRepository repository) {
        this.repository = repository;
    }

    public void start() {
        // Removing the pending runnable first keeps a single cycle when start is called twice; the
        // first refresh then runs at once rather than after a minute.
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
