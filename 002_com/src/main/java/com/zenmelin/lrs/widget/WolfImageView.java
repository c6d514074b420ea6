/*
 * Hands enabled changes and touches to ViewColorFilterHelper so the image is tinted to match, then
 * lets the image view handle them as usual.
 */
package com.zenmelin.lrs.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenmelin.wolf.common.uikit.ViewColorFilterHelper;

/** The game's image view: greyed while disabled (ViewColorFilterHelper). */
public class WolfImageView extends AppCompatImageView {
    private final ViewColorFilterHelper colorFilterHelper = new ViewColorFilterHelper(this);

    public WolfImageView(Context context) {
        super(context);
    }

    public WolfImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The superclass constructor may call setEnabled before this class's field initialisers
        // have run.
        if (colorFilterHelper != null) { // null while the view is being constructed
            colorFilterHelper.setEnabled(enabled);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper is fed first; the value returned is the image view's own.
        colorFilterHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
