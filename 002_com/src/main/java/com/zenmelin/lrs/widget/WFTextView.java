/*
 * Passes enabled changes and touches to ViewColorFilterHelper so the text is tinted to match; the
 * text view's own handling still runs after the helper.
 */
package com.zenmelin.lrs.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenmelin.wolf.common.uikit.ViewColorFilterHelper;

/** The game's text view: greyed while disabled (ViewColorFilterHelper). */
public class WFTextView extends AppCompatTextView {
    private final ViewColorFilterHelper colorFilterHelper = new ViewColorFilterHelper(this);

    public WFTextView(Context context) {
        super(context);
    }

    public WFTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Field initialisers run only after the superclass constructor returns, and that
        // constructor can call setEnabled first.
        if (colorFilterHelper != null) { // null while the view is being constructed
            colorFilterHelper.setEnabled(enabled);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees every touch before the default handling, whose result is the one
        // returned.
        colorFilterHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
