/*
 * Hosts four rank pages in a ViewPager, with one tab view per page. Page swipes select tabs and
 * tab taps move the pager, so the tabs array and the page list must stay in the same order. The
 * first tab is selected by hand at start.
 */
package com.zenmelin.lrs.module.home.rank;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenmelin.lrs.base.BaseActivity;
import com.zenmelin.lrs.base.PageAdapter;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.Arrays;

/**
 * The game's ranks: a pager of the rank kinds (1 wealth, 2 charm, the couples, the voice rooms
 * (page 4)), each with its two time spans.
 */
public class RankListActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * Index i is both the tab and the pager page it selects.
     */
    private View[] tabs;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RankListActivity.class));
    }

    @Override
    protected int setLayoutId() {
        return ResourceHelper.getLayoutId("activity_rank_list");
    }

    @Override
    protected void bindView() {
        viewPager = findViewById(ResourceHelper.getId("viewPager"));
        tabs = new View[]{findViewById(ResourceHelper.getId("tab_wealth")), findViewById(ResourceHelper.getId("tab_charm")),
                findViewById(ResourceHelper.getId("tab_couple")), findViewById(ResourceHelper.getId("tab_voice_room"))};
    }

    @Override
    protected void bindData() {
        // Pages in tab order: wealth and charm ranks (kinds 1 and 2), the couple rank, then the
        // voice rooms (kind 4).
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(),
                Arrays.asList(RankParentFragment.Companion.newInstance(1), RankParentFragment.Companion.newInstance(2),
                        CoupleRankParentFragment.Companion.newInstance(), VoiceRoomRankParentFragment.Companion.newInstance(4))));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The pager does not report its starting page through onPageSelected, so the first tab is
        // marked here.
        selectTab(0);
    }

    @Override
    protected void bindEvent() {
        for (int i = 0; i < tabs.length; i++) {
            // A copy of i, which the lambda can capture.
            final int index = i;
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(index));
        }
        findViewById(ResourceHelper.getId("iv_back")).setOnClickListener(v -> finish());
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // Exactly one tab is selected at a time; an index outside the tabs selects none.
            tabs[i].setSelected(i == index);
        }
    }
}
