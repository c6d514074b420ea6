package com.bh.sdk.ltlistener;

/** Stand-in for the union SDK's (com.bh.sdk, not served) phone-bind answer. */
public interface IBindListener {
    void oncomplete(boolean isBind);
}
