/*
 * Base presenter that holds its view, builds its model lazily through createModel, and collects Rx
 * subscriptions in one CompositeDisposable. As a lifecycle observer it receives onAttach, onStart
 * and onDestroy from its screen. onDestroy drops the view, disposes the subscriptions and closes
 * any loading dialog it showed, so callbacks that arrive later should check isViewAttached before
 * using getView.
 */
package com.zenmelin.lrs.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.zenmelin.lrs.base.mvp.BasePresenter;
import com.zenmelin.lrs.manager.ActivityManager;
import com.zenmelin.wolf.common.util.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A presenter holding its view (V, may be null) and a model (M, made on first use). When its
 * screen is destroyed it lets the view go and disposes every subscription it was handed, so
 * results arriving later find it detached.
 */
public abstract class PresenterImpl<V, M> implements BasePresenter {

    private V view;
    private M model;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final ScreenSupport loading = new ScreenSupport();

    public PresenterImpl(V view) {
        this.view = view;
    }

    protected abstract M createModel();

    protected M getModel() {
        // The model is built on first use rather than in the constructor, so a subclass's
        // createModel can rely on fields that are assigned after super() returns.
        if (model == null) {
            model = createModel();
        }
        return model;
    }

    public V getView() {
        return view;
    }

    /** The screen is created and the presenter may start its work. */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onAttach() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        view = null;
        // clear disposes every current subscription but leaves the container usable, so a later
        // addDisposable still takes effect.
        disposables.clear();
        hideLoading();
    }

    /** True once the screen is gone, or when the presenter was made without a view. */
    public boolean isViewDetached() {
        return view == null;
    }

    public boolean isDetached() {
        return isViewDetached();
    }

    public boolean isViewAttached() {
        return !isViewDetached();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    /** A loading dialog over the screen on top, since the view may be absent. */
    public void showLoading(String msg, boolean cancelable) {
        // The dialog goes over whatever activity is on top, which may not be this presenter's own
        // screen.
        loading.showLoading(ActivityManager.getInstance().topActivity(), msg, cancelable);
    }

    public void hideLoading() {
        loading.hideLoading();
    }
}
