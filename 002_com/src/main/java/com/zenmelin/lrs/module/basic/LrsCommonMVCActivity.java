/*
 * The base for pages that share one shell layout. setLayoutId names the shell. The setContentView
 * override then inflates the subclass's layout into the shell's container and finds the title,
 * submit and back views by resource name. Title changes go through Activity.setTitle into
 * onTitleChanged, which writes the bar. The other title setters all lead to setPageTitle or
 * setTitleAndButton.
 */
package com.zenmelin.lrs.module.basic;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.lrs.base.BaseActivity;
import com.zenmelin.wolf.common.ResourceHelper;

/**
 * A page in the common shell (layout_base_page): a title bar with back and submit buttons over a
 * container that holds the screen's own layout (getContentViewId). The bar shows the activity's
 * title, so setting title updates it.
 */
public abstract class LrsCommonMVCActivity extends BaseActivity {

    private TextView titleView;
    private ImageView submitButton;

    @Override
    protected int setLayoutId() {
        return ResourceHelper.getLayoutId("layout_base_page");
    }

    protected abstract int getContentViewId();

    /** The shell, then the screen's content inside its container. */
    @Override
    public void setContentView(int layoutResID) {
        // The shell must be in place before the lookups below can find anything.
        super.setContentView(layoutResID);
        ViewGroup container = findViewById(ResourceHelper.getViewId("contentView"));
        if (container != null) {
            // attachToRoot true adds the content straight into the container; without a container
            // the content is not inflated at all.
            getLayoutInflater().inflate(getContentViewId(), container, true);
        }
        titleView = findViewById(ResourceHelper.getViewId("page_title"));
        submitButton = findViewById(ResourceHelper.getViewId("page_btn_submit"));
        View back = findViewById(ResourceHelper.getViewId("page_btn_back"));
        // Both click listeners are set only when the shell has a back button.
        if (back != null) {
            back.setOnClickListener(v -> onBtnBackClicked());
            submitButton.setOnClickListener(v -> onBtnSubmitClicked());
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // titleView is null until setContentView runs, so a title set before that reaches only the
        // activity.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** The title in a colour; -1 is white. */
    public void setPageTitle(String title, int color) {
        setTitle(title);
        if (titleView != null) {
            // Any other int is used as a colour as it is.
            titleView.setTextColor(color == -1 ? Color.WHITE : color);
        }
    }

    public void setupTitle(String title, int color) {
        setPageTitle(title, color);
    }

    public void setTitle(String title, int color) {
        setPageTitle(title, color);
    }

    /** The title with an image on the submit button; 0 leaves the button hidden. */
    public void setTitleAndButton(String title, int drawableId) {
        setTitle(title);
        // An id of 0 leaves the button as the shell has it.
        if (submitButton != null && drawableId != 0) {
            submitButton.setImageResource(drawableId);
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleBar(String title, int rightIconRes) {
        setTitleAndButton(title, rightIconRes);
    }

    public void setTopTitle(String title, int rightIconRes) {
        setTitleAndButton(title, rightIconRes);
    }

    protected void onBtnBackClicked() {
        onBackPressed();
    }

    /**
     * Does nothing here; subclasses override it to act on the submit button.
     */
    protected void onBtnSubmitClicked() {
    }
}
