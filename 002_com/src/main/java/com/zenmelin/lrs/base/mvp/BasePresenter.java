package com.zenmelin.lrs.base.mvp;

import android.arch.lifecycle.LifecycleObserver;

/**
 * A presenter that follows its screen's lifecycle: the base screens add it as an observer of
 * their Lifecycle, so its annotated callbacks run as the screen is created, started and destroyed.
 */
public interface BasePresenter extends LifecycleObserver {
}
