/*
 * Turns away repeated taps: a click disables the view at once and posts its re-enabling for
 * INTERVAL_MS later.
 */
package com.zenmelin.lrs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image button that takes one tap per second: a tap disables it for 1000 ms. */
public class TimerEnableImageView extends ImageView {
    public static final long INTERVAL_MS = 1000;

    public TimerEnableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // A tap while disabled runs no click listener and reports false.
        if (!isEnabled()) return false;
        setEnabled(false);
        postDelayed(() -> setEnabled(true), INTERVAL_MS);
        return super.performClick();
    }
}
