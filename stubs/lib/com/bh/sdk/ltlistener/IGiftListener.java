package com.bh.sdk.ltlistener;

/** Stand-in for the union SDK's (com.bh.sdk, not served) gift answer. */
public interface IGiftListener {
    void oncomplete(boolean isGift);
}
