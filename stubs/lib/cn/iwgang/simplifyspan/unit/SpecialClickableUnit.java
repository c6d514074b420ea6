package cn.iwgang.simplifyspan.unit;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import cn.iwgang.simplifyspan.other.OnClickableSpanListener;

/** Replacement for the SimplifySpan library (outside code): makes a piece clickable in its TextView. */
public class SpecialClickableUnit {
    final OnClickableSpanListener listener;
    /**
     * Never read here; the library paints it behind a pressed piece.
     */
    int pressBgColor;

    public SpecialClickableUnit(TextView textView, OnClickableSpanListener listener) {
        this.listener = listener;
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public SpecialClickableUnit setPressBgColor(int color) {
        pressBgColor = color;
        return this;
    }
}
