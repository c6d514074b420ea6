/*
 * Supplies only a title to PlainFragment; newInstance takes no arguments and sets none.
 */
package com.zenmelin.lrs.module.store.ui

import com.zenmelin.lrs.base.PlainFragment

/** The shop's dress-up page (plain page). */
class DressUpFragment : PlainFragment() {

    override fun title(): String = "装扮"

    companion object {
        @JvmStatic
        fun newInstance(): DressUpFragment = DressUpFragment()
    }
}
