/*
 * Keeps a list of live activities in creation order from onActivityCreated and
 * onActivityDestroyed, and the other callbacks do nothing. Nothing arrives unless the instance is
 * registered with the Application. The top is the last-created activity still alive, which need
 * not be the one in front. finishAbove calls finish on every entry above a kept count, and the
 * list shrinks only later as each destroyed callback comes in.
 */
package com.zenmelin.lrs.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenmelin.lrs.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own stack of live activities, oldest first, kept from the Application's activity
 * callbacks. The root is the launcher; after a match the room sits right above it.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    /**
     * This list is not synchronized. Lifecycle callbacks arrive on the main thread, so callers of
     * the finish and top methods should stay on it too.
     */
    private final List<Activity> stack = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public static ActivityManager get() {
        return INSTANCE;
    }

    /** The activity on top, or null when none is alive. */
    public Activity topActivity() {
        // Since entries leave only on destroy, the top may be an activity that was already asked
        // to finish.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The activity on top when it is one of the app's base screens, else null. */
    public BaseActivity getTopActivity() {
        Activity top = topActivity();
        return top instanceof BaseActivity ? (BaseActivity) top : null;
    }

    public BaseActivity getCurrentActivity() {
        return getTopActivity();
    }

    /** Closes everything above the root, e.g. when a matched room opens from a deeper screen. */
    public void closeOtherActivities() {
        // keep 1 leaves only index 0, the root. On an empty stack the loop does nothing.
        finishAbove(1);
    }

    /** Closes the screens opened over the room, which sits right above the root. */
    public void returnToRoom() {
        finishAbove(2);
    }

    private void finishAbove(int keep) {
        // It walks from the top down. With [launcher, room, shop, profile], keep 2 finishes
        // profile and then shop. The list still holds all four until their destroyed callbacks
        // remove them.
        for (int i = stack.size() - 1; i >= keep; i--) {
            stack.get(i).finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        stack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        stack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
