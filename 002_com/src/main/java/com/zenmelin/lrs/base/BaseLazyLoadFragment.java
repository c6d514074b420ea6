/*
 * The presenter is made in onCreate, before any view exists, and passed to ScreenSupport.observe,
 * whose return value is the one kept. Loading goes through a ScreenSupport owned by this fragment
 * and is hidden along with the view.
 */
package com.zenmelin.lrs.base;

import android.os.Bundle;

/** A BaseLazyFragment with a presenter P that follows the fragment's lifecycle. */
public abstract class BaseLazyLoadFragment<P> extends BaseLazyFragment {

    protected P presenter;
    private final ScreenSupport loading = new ScreenSupport();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = ScreenSupport.observe(this, createPresenter());
    }

    protected abstract P createPresenter();

    public boolean isLoaded() {
        return isDataLoaded();
    }

    /** The loaded flag under the name some screens read (hasLoaded). */
    public boolean getHasLoaded() {
        return isDataLoaded();
    }

    public void showMessage(String msg) {
        showToast(msg);
    }

    public void showLoading(String msg, boolean cancelable) {
        // Uses mActivity, which is null before onAttach and after onDetach.
        loading.showLoading(mActivity, msg, cancelable);
    }

    public void hideLoading() {
        loading.hideLoading();
    }

    @Override
    public void onDestroyView() {
        // Hidden before the base class resets its flags and unregisters.
        hideLoading();
        super.onDestroyView();
    }
}
