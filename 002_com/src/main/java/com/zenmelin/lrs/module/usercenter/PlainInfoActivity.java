/*
 * Subclasses fill in only pageTitle and pageText. bindData calls both once and writes the text
 * into the plainText view of layout_user_plain, so a subclass reads whatever it needs from its
 * Intent inside pageText.
 */
package com.zenmelin.lrs.module.usercenter;

import android.widget.TextView;

import com.zenmelin.lrs.module.basic.LrsCommonMVCActivity;
import com.zenmelin.wolf.common.ResourceHelper;

/** A page in the common shell showing a title and a text: the plain form of the profile's pages. */
public abstract class PlainInfoActivity extends LrsCommonMVCActivity {

    @Override
    protected int getContentViewId() {
        return ResourceHelper.getLayoutId("layout_user_plain");
    }

    protected abstract String pageTitle();

    /** What the page was handed, as text. */
    protected abstract CharSequence pageText();

    @Override
    protected void bindData() {
        setTitle(pageTitle(), -1);
        show(pageText());
    }

    /**
     * Can replace the text later; the view is looked up by name on every call.
     */
    protected void show(CharSequence text) {
        ((TextView) findViewById(ResourceHelper.getViewId("plainText"))).setText(text);
    }
}
