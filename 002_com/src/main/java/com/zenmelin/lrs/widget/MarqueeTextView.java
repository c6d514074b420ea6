/*
 * A single-line label whose overflowing text scrolls as a marquee without end, set up once in the
 * constructor.
 */
package com.zenmelin.lrs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line text that scrolls when it does not fit. */
public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * Marquee scrolling runs only while the view reports focus, so answering true keeps it moving
     * without taking real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
