/*
 * The type PaymentManager calls with each pay result's code and message.
 */
package com.zenmelin.lrs.manager.union;

/** Hears a pay result of the union SDK: 11 paid, 12 failed or unpaid, 13 cancelled. */
public interface ZenmeLinSDKPayCallback {
    void onSDKPayCallback(int code, String msg);
}
