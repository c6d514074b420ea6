/*
 * Draws a seat-number badge over the avatar that SimpleAvatarView draws. Both setters store their
 * value and invalidate, and onDraw paints the badge after the avatar so it sits on top.
 */
package com.zenmelin.lrs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/** An avatar with its seat number drawn in a corner badge; background type 0 marks the user's own seat. */
public class NumberAvatarView extends SimpleAvatarView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int avatarNumber;
    private int numberBackgroundType = 1;

    public NumberAvatarView(Context context) {
        super(context);
    }

    public NumberAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getAvatarNumber() {
        return avatarNumber;
    }

    public void setAvatarNumber(int avatarNumber) {
        this.avatarNumber = avatarNumber;
        invalidate();
    }

    public int getNumberBackgroundType() {
        return numberBackgroundType;
    }

    public void setNumberBackgroundType(int numberBackgroundType) {
        this.numberBackgroundType = numberBackgroundType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A number of zero or less draws the avatar with no badge.
        if (avatarNumber <= 0) return;
        // The badge scales with the view: a width of 80 gives r = 10, a circle centred at (10,
        // 10), a text size of 14 and a text baseline at y = 15.
        float r = getWidth() / 8f;
        // Type 0 gets its own badge colour; every other value shares one.
        paint.setColor(numberBackgroundType == 0 ? Color.rgb(255, 160, 0) : Color.rgb(90, 90, 200));
        canvas.drawCircle(r, r, r, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r * 1.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(avatarNumber), r, r * 1.5f, paint);
    }
}
