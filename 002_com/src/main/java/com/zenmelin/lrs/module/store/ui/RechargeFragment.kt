/*
 * Supplies only a title to PlainFragment; newInstance takes no arguments and sets none.
 */
package com.zenmelin.lrs.module.store.ui

import com.zenmelin.lrs.base.PlainFragment

/** The shop's recharge page (plain page). */
class RechargeFragment : PlainFragment() {

    override fun title(): String = "充值"

    companion object {
        @JvmStatic
        fun newInstance(): RechargeFragment = RechargeFragment()
    }
}
