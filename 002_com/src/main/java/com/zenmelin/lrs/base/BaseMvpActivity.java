/*
 * Each BaseActivity hook is overridden to call its older-named counterpart, so subclasses override
 * only the older names. context and the saved bundle are captured before super.onCreate, because
 * the hooks it runs need them.
 */
package com.zenmelin.lrs.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenmelin.lrs.base.mvp.BasePresenter;

/**
 * A BaseActivity with a presenter P, made before the layout and following the screen's lifecycle.
 * Screens use the BaseActivity steps or their older names: parseIntent, getLayoutId,
 * initImmersionBar, initViews, initData, initListener and useEventBus.
 */
public abstract class BaseMvpActivity<P> extends BaseActivity {

    protected P presenter;
    protected Context context;
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        savedState = savedInstanceState;
        // Made before super.onCreate, so hooks such as initViews can already use the presenter.
        presenter = ScreenSupport.observe(this, createPresenter());
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    /** The presenter when it follows the lifecycle, else null. */
    public BasePresenter providePresenter() {
        // Returns null for a presenter that is not a BasePresenter, such as a plain implementation
        // of an interface.
        return presenter instanceof BasePresenter ? (BasePresenter) presenter : null;
    }

    /** The presenter under the name the Kotlin screens read (mPresenter). */
    public P getMPresenter() {
        return presenter;
    }

    @Override
    protected int setLayoutId() {
        return getLayoutId();
    }

    public int getLayoutId() {
        // 0 by default, so a subclass that overrides neither getLayoutId nor setLayoutId passes 0
        // to setContentView, which has no layout to inflate.
        return 0;
    }

    @Override
    protected void handleIntent(Intent intent, Bundle bundle) {
        parseIntent(intent, bundle);
    }

    protected void parseIntent(Intent intent, Bundle savedInstanceState) {
    }

    @Override
    protected void buildStatusBar() {
        initImmersionBar();
    }

    protected void initImmersionBar() {
    }

    @Override
    protected void bindView() {
        // savedState is the bundle kept in onCreate, because BaseActivity's bindView takes no
        // argument.
        initViews(savedState);
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void bindData() {
        initData();
    }

    protected void initData() {
    }

    @Override
    protected void bindEvent() {
        initListener();
    }

    protected void initListener() {
    }

    @Override
    protected boolean isEventBusEnable() {
        return useEventBus();
    }

    protected boolean useEventBus() {
        return false;
    }
}
