/*
 * Feeds a tabbed pager from two parallel lists; the fragment list alone sets the page count.
 */
package com.zenmelin.lrs.module.game.live.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/** One page per fragment, titled by the title at the same index. */
class LiveTabPagerAdapter(fm: FragmentManager, private val titles: Array<String>, private val fragments: List<Fragment>)
    : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * titles needs at least as many entries as fragments, or this index throws.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
