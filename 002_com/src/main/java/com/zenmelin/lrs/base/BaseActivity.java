/*
 * Subclasses fill in the hooks that onCreate calls in order. ScreenSupport.register runs last, and
 * onDestroy undoes it after hiding any loading indicator. showMessage goes through ToastUtil, and
 * showLoading goes through a ScreenSupport owned by this screen.
 */
package com.zenmelin.lrs.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenmelin.wolf.common.util.ToastUtil;

/**
 * A screen built in fixed steps: handleIntent, the layout of setLayoutId, buildStatusBar, then
 * bindView, bindData and bindEvent. A screen that finishes itself in bindView skips the rest.
 * With isEventBusEnable it receives EventBus events while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Activity mActivity;
    protected Context mContext;
    private final ScreenSupport loading = new ScreenSupport();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // The intent is handled before setContentView, so setLayoutId and the later hooks run with
        // the extras already parsed.
        handleIntent(getIntent(), savedInstanceState);
        setContentView(setLayoutId());
        buildStatusBar();
        bindView();
        // A finishing screen also skips ScreenSupport.register, yet onDestroy still calls
        // unregister, so that call has to accept a screen that was never registered.
        if (isFinishing()) {
            return;
        }
        bindData();
        bindEvent();
        ScreenSupport.register(this, isEventBusEnable());
    }

    protected abstract int setLayoutId();

    protected void handleIntent(Intent intent, Bundle bundle) {
    }

    protected void buildStatusBar() {
    }

    protected void bindView() {
    }

    protected void bindData() {
    }

    protected void bindEvent() {
    }

    protected boolean isEventBusEnable() {
        return false;
    }

    /** A game was matched while this screen is on top; screens that hold a game leave it here. */
    public void onGameMatched() {
    }

    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    public void showMessage(String msg) {
        showToast(msg);
    }

    public void showLoading(String msg) {
        loading.showLoading(this, msg, true);
    }

    public void hideLoading() {
        loading.hideLoading();
    }

    @Override
    protected void onDestroy() {
        // Hidden before unregistering, so the loading indicator does not outlive the screen.
        hideLoading();
        ScreenSupport.unregister(this);
        super.onDestroy();
    }
}
