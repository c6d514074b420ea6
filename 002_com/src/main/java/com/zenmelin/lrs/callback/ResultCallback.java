/*
 * One-method callback; T is whatever value the caller hands back.
 */
package com.zenmelin.lrs.callback;

/** A result handed back later. */
public interface ResultCallback<T> {
    void onResult(T result);
}
