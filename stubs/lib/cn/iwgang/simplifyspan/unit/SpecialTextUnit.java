/*
 * Colours its text; after setClickableUnit, a coloured clickable span replaces the plain colour.
 */
package cn.iwgang.simplifyspan.unit;

import android.text.style.ForegroundColorSpan;
import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;

/** Replacement for the SimplifySpan library (outside code): a coloured, optionally clickable piece. */
public class SpecialTextUnit extends BaseSpecialUnit {
    private final int color;
    private SpecialClickableUnit clickable;

    public SpecialTextUnit(String text, int color) {
        super(text);
        this.color = color;
    }

    public SpecialTextUnit setClickableUnit(SpecialClickableUnit clickable) {
        this.clickable = clickable;
        return this;
    }

    @Override
    public Object[] spans() {
        if (clickable == null) return new Object[] {new ForegroundColorSpan(color)};
        return new Object[] {new CustomClickableSpan(text, color, clickable.listener)};
    }
}
