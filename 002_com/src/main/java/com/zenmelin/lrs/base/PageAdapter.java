/*
 * Feeds a ViewPager its pages from a fragment list copied at construction. The pager asks getCount
 * for the number of pages and getItem for each page's fragment.
 */
package com.zenmelin.lrs.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** A ViewPager adapter over a fixed list of fragments, one page each. */
public class PageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public PageAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        // Copied, so later changes to the caller's list never alter the pages.
        this.fragments = new ArrayList<>(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
