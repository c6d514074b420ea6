/*
 * Builds one SpannableStringBuilder, inserting each unit's text at the end or start with its spans
 * over it.
 */
package cn.iwgang.simplifyspan;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import cn.iwgang.simplifyspan.unit.BaseSpecialUnit;

/** Replacement for the SimplifySpan library (outside code): builds a styled text from plain and special pieces. */
public class SimplifySpanBuild {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SimplifySpanBuild append(String text) {
        if (text != null) builder.append(text);
        return this;
    }

    public SimplifySpanBuild append(BaseSpecialUnit unit) {
        insert(builder.length(), unit);
        return this;
    }

    public SimplifySpanBuild appendToFirst(BaseSpecialUnit unit) {
        insert(0, unit);
        return this;
    }

    private void insert(int at, BaseSpecialUnit unit) {
        builder.insert(at, unit.getText());
        for (Object span : unit.spans()) {
            builder.setSpan(span, at, at + unit.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
