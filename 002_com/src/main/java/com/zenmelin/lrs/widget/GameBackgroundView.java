/*
 * An ImageView whose background colour shows wherever the centre-cropped drawable is transparent
 * or missing.
 */
package com.zenmelin.lrs.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A room's background: its picture over a plain colour that fills what the picture leaves. */
public class GameBackgroundView extends ImageView {
    public GameBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBackgroundImage(Drawable image, int color) {
        // Colour first, then the picture. A null image leaves only the colour.
        setBackgroundColor(color);
        setImageDrawable(image);
    }
}
