/*
 * Base for screens that only show two texts. A subclass supplies title and, optionally, content,
 * and bindView writes them into the title and content views of the plain layout, which are looked
 * up by name.
 */
package com.zenmelin.lrs.base;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenmelin.wolf.common.ResourceHelper;

/** A plain screen: its title and what it was handed, as text. */
public abstract class PlainActivity extends BaseActivity {

    protected abstract String title();

    /** What the screen was handed; nothing by default. */
    protected String content() {
        return "";
    }

    @Override
    protected int setLayoutId() {
        return ResourceHelper.getLayoutId("activity_plain");
    }

    @Override
    protected void bindView() {
        ((TextView) findViewById(ResourceHelper.getViewId("tv_plain_title"))).setText(title());
        ((TextView) findViewById(ResourceHelper.getViewId("tv_plain_content"))).setText(content());
    }

    protected static void open(Context context, Class<? extends PlainActivity> screen) {
        // Launches the screen with an Intent that carries no extras.
        context.startActivity(new Intent(context, screen));
    }
}
