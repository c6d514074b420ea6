package com.bh.sdk;

import android.app.Activity;

/** Stand-in for the union SDK's (com.bh.sdk, not served) pay interface of a channel adapter. */
public interface IPay {
    void pay(Activity activity, LTProduct product);
}
