package cn.iwgang.simplifyspan.unit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/** Replacement for the SimplifySpan library (outside code): a piece drawn as a label on a rounded background. */
public class SpecialLabelUnit extends BaseSpecialUnit {
    private final int textColor;
    private final float textSize;
    private final int bgColor;
    private int paddingLeft;
    private int paddingRight;
    private int padding;
    private float radius;
    /**
     * Stored but never read in this stub, unlike the library, which aligns the label vertically by
     * it.
     */
    private int gravity;

    public SpecialLabelUnit(String text, int textColor, float textSize, int bgColor) {
        super(text);
        this.textColor = textColor;
        this.textSize = textSize;
        this.bgColor = bgColor;
    }

    public SpecialLabelUnit setPaddingLeft(int px) {
        paddingLeft = px;
        return this;
    }

    public SpecialLabelUnit setPaddingRight(int px) {
        paddingRight = px;
        return this;
    }

    public SpecialLabelUnit setPadding(int px) {
        padding = px;
        return this;
    }

    public SpecialLabelUnit setRadius(float px) {
        radius = px;
        return this;
    }

    public SpecialLabelUnit setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public Object[] spans() {
        return new Object[] {new ReplacementSpan() {
            @Override
            public int getSize(Paint paint, CharSequence t, int start, int end, Paint.FontMetricsInt fm) {
                Paint p = new Paint(paint);
                p.setTextSize(textSize);
                return Math.round(p.measureText(text)) + paddingLeft + paddingRight + 2 * padding;
            }

            @Override
            public void draw(Canvas canvas, CharSequence t, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                Paint p = new Paint(paint);
                p.setTextSize(textSize);
                float width = p.measureText(text) + paddingLeft + paddingRight + 2 * padding;
                p.setColor(bgColor);
                canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, p);
                p.setColor(textColor);
                canvas.drawText(text, x + paddingLeft + padding, y, p);
            }
        }};
    }
}
