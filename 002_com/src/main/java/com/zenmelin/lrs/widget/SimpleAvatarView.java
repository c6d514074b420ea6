/*
 * Clips the canvas to the cover shape before the image view draws, so only the part inside the
 * shape shows; setCoverType redraws with the new shape.
 */
package com.zenmelin.lrs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An avatar image clipped to its cover shape: type 0 shows the image as it is, 1 a circle, any
 * other type a rounded square whose corner grows with the type.
 */
public class SimpleAvatarView extends AppCompatImageView {
    private final Path clip = new Path();
    private int coverType;

    public SimpleAvatarView(Context context) {
        super(context);
    }

    public SimpleAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is clipped before layout gives the view a width.
        if (coverType != 0 && getWidth() > 0) {
            RectF bounds = new RectF(0, 0, getWidth(), getHeight());
            // A type above 1 rounds by 4 dp per step: type 2 on a density of 3 gives 8 dp, which
            // is 24 px.
            float radius = coverType == 1 ? Math.min(getWidth(), getHeight()) / 2f
                    : coverType * 4 * getResources().getDisplayMetrics().density;
            // The path is reused across draws, so it is reset before the new shape is added.
            clip.reset();
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
