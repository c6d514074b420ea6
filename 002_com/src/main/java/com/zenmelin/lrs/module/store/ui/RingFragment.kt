/*
 * newInstance hands the type to PlainFragment.withType and returns its result; the class itself
 * adds only a title.
 */
package com.zenmelin.lrs.module.store.ui

import com.zenmelin.lrs.base.PlainFragment

/** The shop's rings (plain page: shows the type it was handed). */
class RingFragment : PlainFragment() {

    override fun title(): String = "戒指"

    companion object {
        @JvmStatic
        fun newInstance(type: String): RingFragment = withType(RingFragment(), type)
    }
}
