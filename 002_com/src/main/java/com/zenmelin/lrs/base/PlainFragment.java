/*
 * Fragment counterpart of the plain screen. withType stores a type string in the arguments,
 * content reads it back and falls back to an empty text, and bindView writes title and content
 * into the same plain layout by view name.
 */
package com.zenmelin.lrs.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenmelin.wolf.common.ResourceHelper;

/** A plain page: its title and what it was handed, as text (the fragment form of PlainActivity). */
public abstract class PlainFragment extends BaseFragment {

    protected abstract String title();

    /** The fragment, handed the type it shows (withType). */
    public static <F extends PlainFragment> F withType(F fragment, String type) {
        // This replaces any arguments set earlier, and setArguments must run before the fragment's
        // state is saved.
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    /** What the page was handed: its type, or nothing. */
    protected String content() {
        // Missing arguments and a missing "type" key both give an empty text.
        String type = getArguments() == null ? null : getArguments().getString("type");
        return type == null ? "" : type;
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
