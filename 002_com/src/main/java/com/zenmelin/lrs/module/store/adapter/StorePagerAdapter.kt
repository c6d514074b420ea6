/*
 * Hands FragmentPagerAdapter prebuilt fragments by position. Titles may be null or shorter than
 * pages; getOrNull then gives a null title instead of throwing.
 */
package com.zenmelin.lrs.module.store.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/** The shop's pages, each with its tab title (same order). */
class StorePagerAdapter(fm: FragmentManager, private val titles: ArrayList<String>?, private val pages: ArrayList<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = pages[position]

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
