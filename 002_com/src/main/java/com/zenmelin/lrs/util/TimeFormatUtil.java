/*
 * A single static formatter for counts.
 */
package com.zenmelin.lrs.util;

import java.util.Locale;

/** Numbers and times as the screens show them. */
public class TimeFormatUtil {

    /** Counts: as they are below 10000, else in 万 with one decimal (12345 → "1.2万"). */
    public static String formatNumber(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        // %.1f rounds, so 19999 gives "2.0万". It uses the default locale's decimal mark.
        return String.format(Locale.getDefault(), "%.1f万", number / 10000.0);
    }
}
