/*
 * One static formatter that turns milliseconds into a clock string.
 */
package com.zenmelin.lrs.util;

import java.util.Locale;

/** Durations as the screens show them. */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /** Milliseconds as h:mm:ss, e.g. 3723000 gives 1:02:03. */
    public static String formatDuration(long ms) {
        // Negative input counts as 0 and leftover milliseconds are cut, so 59999 gives 0:00:59.
        // Hours are not wrapped at 24.
        long seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
