package com.zenmelin.lrs.base;

import android.view.View;
import android.widget.TextView;

import com.zenmelin.wolf.common.ResourceHelper;

/** A plain page: its title and what it was handed, as text (the fragment form of PlainActivity). */
public abstract class PlainFragment extends BaseFragment {

    protected abstract String title();

    /** What the page was handed; nothing by default. */
    protected String content() {
        return "";
    }

    @Override
    public String tag() {
        return getClass().getSimpleName();
    }

    @Override
    protected int setLayoutId() {
        return ResourceHelper.getLayoutId("activity_plain");
    }

    @Override
    protected void bindView(View view) {
        ((TextView) view.findViewById(ResourceHelper.getViewId("tv_plain_title"))).setText(title());
        ((TextView) view.findViewById(ResourceHelper.getViewId("tv_plain_content"))).setText(content());
    }
}
