/*
 * Helpers the base screens share: static EventBus register and unregister, observe to attach a
 * presenter to a lifecycle, and an instance that keeps at most one loading dialog per owner.
 */
package com.zenmelin.lrs.base;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;

import com.zenmelin.lrs.util.DialogHelper;

import org.greenrobot.eventbus.EventBus;

/** What the base screens share: EventBus while they live, a presenter on their lifecycle, a loading dialog. */
public final class ScreenSupport {

    private Dialog loadingDialog;

    public static void register(Object subscriber, boolean enabled) {
        if (enabled) {
            // EventBus throws if the subscriber is already registered or has no subscribe methods,
            // so enable this only once per subscriber.
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        // The check lets a screen call this on destroy whether or not it ever registered.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** A presenter that is a LifecycleObserver follows the owner's lifecycle from now on. */
    public static <P> P observe(LifecycleOwner owner, P presenter) {
        if (presenter instanceof LifecycleObserver) {
            owner.getLifecycle().addObserver((LifecycleObserver) presenter);
        }
        return presenter;
    }

    /** Shows a loading dialog over the activity in place of the one shown before. */
    public void showLoading(Activity activity, String msg, boolean cancelable) {
        // Dismissing first keeps one dialog per instance; otherwise the earlier dialog would lose
        // its reference and never be dismissed.
        hideLoading();
        loadingDialog = DialogHelper.showLoadingDialog(activity, msg, cancelable);
    }

    public void hideLoading() {
        DialogHelper.dismissDialog(loadingDialog);
        loadingDialog = null;
    }
}
