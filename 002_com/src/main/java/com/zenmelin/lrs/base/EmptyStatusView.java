/*
 * Shows a list's empty state as text with the image drawn above it; the list code calls update
 * with its empty and loaded flags, and the setters style it.
 */
package com.zenmelin.lrs.base;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**
 * What a list shows while it has no rows: an image above a text. It appears once a load has come
 * back empty, or at once when setUseEmptyViewImm(true) (the default).
 */
public class EmptyStatusView extends AppCompatTextView {

    private boolean useImm = true;

    public EmptyStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyText(String text) {
        setText(text);
    }

    public void setEmptyImage(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setEmptyViewColor(int color) {
        setTextColor(color);
    }

    public void setUseEmptyViewImm(boolean useImm) {
        this.useImm = useImm;
    }

    void update(boolean empty, boolean loaded) {
        // It is visible only when the list is empty, and before a load returns it also needs
        // useImm. For example, empty, not loaded and useImm false gives GONE.
        setVisibility(empty && (loaded || useImm) ? View.VISIBLE : View.GONE);
    }
}
