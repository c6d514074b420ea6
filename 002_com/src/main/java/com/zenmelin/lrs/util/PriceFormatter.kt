package com.zenmelin.lrs.util

import com.zenmelin.wolf.common.ResourceHelper

/**
 * Numbers as the lists show them.
 */
object PriceFormatter {

    /**
     * Below 10 000 in full; from 10 000 on in 万 with one decimal, cut rather than rounded so a
     * count never shows more than it is (12 345 → "1.2万"), and a zero decimal dropped (10 000 → "1万").
     */
    fun formatNumber(number: Number): String {
        val n = number.toLong()
        if (n < 10000) return n.toString()
        val tenths = n / 1000
        return (if (tenths % 10 == 0L) "${tenths / 10}" else "${tenths / 10}.${tenths % 10}") + "万"
    }

    /** The icon of a currency type: 1 diamonds, 2 coins (0 if none). */
    fun getCurrencyIcon(currencyType: Int?): Int = when (currencyType) {
        1 -> ResourceHelper.getDrawableId("ui_icon_zuanshi")
        2 -> ResourceHelper.getDrawableId("ui_icon_jinbi")
        else -> 0
    }
}
