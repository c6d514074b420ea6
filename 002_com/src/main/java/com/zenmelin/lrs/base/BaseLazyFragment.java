/*
 * Both onViewCreated and setUserVisibleHint call loadIfShown because either one can arrive second;
 * a ViewPager can set the hint before the view exists.
 */
package com.zenmelin.lrs.base;

import android.os.Bundle;
import android.view.View;

/**
 * A BaseFragment that loads its data late: lazyLoad runs once its view exists and it is shown to
 * the user (a ViewPager page becomes current), and again only after its view was made anew.
 */
public abstract class BaseLazyFragment extends BaseFragment {

    private boolean viewCreated;
    private boolean dataLoaded;

    protected void lazyLoad() {
    }

    public boolean isVisibleToUser() {
        return getUserVisibleHint();
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadIfShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfShown();
    }

    private void loadIfShown() {
        if (viewCreated && getUserVisibleHint() && !dataLoaded) {
            lazyLoad();
            // Set after lazyLoad returns; if lazyLoad throws, the flag stays false, and the next
            // view creation or change of visibility tries again.
            dataLoaded = true;
        }
    }

    @Override
    public void onDestroyView() {
        // Resetting both flags means a rebuilt view loads again once it is shown, for example a
        // page pushed out of the pager's range and then brought back.
        viewCreated = false;
        dataLoaded = false;
        super.onDestroyView();
    }
}
