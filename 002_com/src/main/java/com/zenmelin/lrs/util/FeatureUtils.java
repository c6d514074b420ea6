/*
 * Each switch is read from boolean resources on every call, through the context ResourceHelper
 * keeps. Nothing is cached, so the value is whatever the resources hold for the current
 * configuration.
 */
package com.zenmelin.lrs.util;

import com.zenmelin.lrs.R;
import com.zenmelin.wolf.common.ResourceHelper;

/** Feature switches, set in the app's settings (res/values/home.xml). */
public final class FeatureUtils {

    private FeatureUtils() {
    }

    /** The home's gift is a reward ad. */
    public static boolean isAdRewardEnabled() {
        return ResourceHelper.getContext().getResources().getBoolean(R.bool.feature_ad_reward);
    }

    public static boolean isRechargeClosed() {
        return ResourceHelper.getContext().getResources().getBoolean(R.bool.feature_recharge_closed);
    }

    /** Paying in the app (recharge, red packets) is open. */
    public static boolean isOpen() {
        // Only the negation: when feature_recharge_closed is true, this returns false.
        return !isRechargeClosed();
    }
}
