package com.zenmelin.lrs.module.store.ui

import android.os.Bundle
import com.zenmelin.lrs.base.PlainFragment

/** The shop's goods of one type (plain page: shows the type it was handed). */
class StoreItemFragment : PlainFragment() {

    override fun title(): String = "商品"

    override fun content(): String = arguments?.getString("type") ?: ""

    companion object {
        @JvmStatic
        fun newInstance(type: String): StoreItemFragment {
            val fragment = StoreItemFragment()
            fragment.arguments = Bundle().apply { putString("type", type) }
            return fragment
        }
    }
}
