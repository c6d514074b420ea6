package cn.iwgang.simplifyspan.other;

import android.widget.TextView;
import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;

/** Replacement for the SimplifySpan library (outside code): told when a clickable part of a text is tapped. */
public interface OnClickableSpanListener {
    void onClick(TextView view, CustomClickableSpan span);
}
