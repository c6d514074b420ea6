package cn.iwgang.simplifyspan.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.ImageSpan;

/** Replacement for the SimplifySpan library (outside code): a picture in a text, scaled to width x height. */
public class SpecialImageUnit extends BaseSpecialUnit {
    private final BitmapDrawable drawable;

    /**
     * Gravity is ignored here; the library uses it for vertical alignment.
     */
    public SpecialImageUnit(Context context, Bitmap bitmap, int width, int height, int gravity) {
        super(" ");
        drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);
    }

    @Override
    public Object[] spans() {
        return new Object[] {new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)};
    }
}
