/*
 * newInstance hands the goods type to PlainFragment.withType and returns its result; the class
 * itself adds only a title.
 */
package com.zenmelin.lrs.module.store.ui

import com.zenmelin.lrs.base.PlainFragment

/** The shop's goods of one type (plain page: shows the type it was handed). */
class StoreItemFragment : PlainFragment() {

    override fun title(): String = "商品"

    companion object {
        @JvmStatic
        fun newInstance(type: String): StoreItemFragment = withType(StoreItemFragment(), type)
    }
}
