/*
 * The presenter is created and passed through ScreenSupport.observe before super.onCreate, so it
 * already exists while the base setup runs. The field keeps whatever observe returns.
 */
package com.zenmelin.lrs.module.basic;

import android.os.Bundle;

import com.zenmelin.lrs.base.ScreenSupport;

/**
 * A page in the common shell with a presenter P, made before the layout and following the
 * screen's lifecycle. onActivityDestroy runs as the screen is destroyed.
 */
public abstract class LrsCommonMVPActivity<P> extends LrsCommonMVCActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = ScreenSupport.observe(this, createPresenter());
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    public P getPresenter() {
        return mPresenter;
    }

    protected void onActivityDestroy() {
    }

    @Override
    protected void onDestroy() {
        // The hook runs before the base teardown, while the screen's views still exist.
        onActivityDestroy();
        super.onDestroy();
    }
}
