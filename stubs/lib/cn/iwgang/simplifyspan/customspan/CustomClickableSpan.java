/*
 * Paints its text in one colour, not underlined, and hands taps and itself to the listener.
 */
package cn.iwgang.simplifyspan.customspan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import cn.iwgang.simplifyspan.other.OnClickableSpanListener;

/** Replacement for the SimplifySpan library (outside code): a clickable part of a text that knows its words. */
public class CustomClickableSpan extends ClickableSpan {
    private final String clickText;
    private final int textColor;
    private final OnClickableSpanListener listener;

    public CustomClickableSpan(String clickText, int textColor, OnClickableSpanListener listener) {
        this.clickText = clickText;
        this.textColor = textColor;
        this.listener = listener;
    }

    public String getClickText() {
        return clickText;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) listener.onClick((TextView) widget, this);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
