package com.zenmelin.lrs.module.store.ui

import android.os.Bundle
import com.zenmelin.lrs.base.PlainFragment

/** The shop's rings (plain page: shows the type it was handed). */
class RingFragment : PlainFragment() {

    override fun title(): String = "戒指"

    override fun content(): String = arguments?.getString("type") ?: ""

    companion object {
        @JvmStatic
        fun newInstance(type: String): RingFragment {
            val fragment = RingFragment()
            fragment.arguments = Bundle().apply { putString("type", type) }
            return fragment
        }
    }
}
