/*
 * Writes each event as one TeaAgent.log line, dropped before TeaAgent.init.
 */
package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

/** Stand-in for the AppLog analytics SDK's (com.ss.android, not served) standard events. */
public class EventUtils {
    public static void setRegister(String method, boolean isSuccess) {
        TeaAgent.log("register " + method + " " + isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNum,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        TeaAgent.log("purchase " + contentType + " " + contentName + " " + contentId + " x" + contentNum + " "
                + paymentChannel + " " + currencyAmount + " " + currency + " " + isSuccess);
    }
}
