/*
 * Gives Java callers a static method. The work is done by the Kotlin object PriceFormatter,
 * reached through its INSTANCE field.
 */
package com.zenmelin.lrs.util;

/** Currency icons for the Java screens (see PriceFormatter). */
public final class CurrencyUtil {

    private CurrencyUtil() {
    }

    /** The icon of a currency type: 1 diamonds, 2 coins (0 if none). */
    public static int getCurrencyIcon(int currencyType) {
        return PriceFormatter.INSTANCE.getCurrencyIcon(currencyType);
    }
}
