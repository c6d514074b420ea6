/*
 * Disposable observer whose hooks chain onNext to onResult to onSuccess, and onError to onFailure
 * to onFailed. onComplete does nothing.
 */
package com.zenmelin.lrs.http.observer;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of one request. The screens override one pair of hooks: onNext/onError,
 * onResult/onFailure or onSuccess/onFailed; each hook hands on to the next pair, so any pair sees
 * every reply and every failure.
 */
public abstract class HttpObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        // An override of onNext or onResult that does not call super ends the chain, so the later
        // hooks never run.
        onResult(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }

    public void onResult(T t) {
        onSuccess(t);
    }

    public void onFailure(Throwable e) {
        onFailed(e);
    }

    public void onSuccess(T t) {
    }

    public void onFailed(Throwable e) {
    }
}
