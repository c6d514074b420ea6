/*
 * A stateless object of number formats and icon lookups. Most short-named functions are aliases of
 * formatNumber, getCurrencyIcon or sexDrawable, so changing one of those three changes every
 * alias. Icons are looked up by drawable name at runtime through ResourceHelper, so each drawable
 * must keep the name written here. levelIcon maps levels 0 to 9 to badge 1, level 23 to badge 3,
 * and levels 40 and up to badge 5; any negative level falls to badge 1.
 */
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
        // Fractions are cut off by toLong, so 12.9 counts as 12.
        val n = number.toLong()
        // All negatives take this branch too and print in full.
        if (n < 10000) return n.toString()
        // Whole thousands, which are tenths of a 万: 19 999 / 1000 = 19 gives "1.9万", and 250 000
        // gives 250 with a zero tenth, so "25万".
        val tenths = n / 1000
        return (if (tenths % 10 == 0L) "${tenths / 10}" else "${tenths / 10}.${tenths % 10}") + "万"
    }

    /** The icon of a currency type: 1 diamonds, 2 coins (0 if none). */
    fun getCurrencyIcon(currencyType: Int?): Int = when (currencyType) {
        // Type 1; both ids come from ResourceHelper by name.
        1 -> ResourceHelper.getDrawableId("ui_icon_zuanshi")
        2 -> ResourceHelper.getDrawableId("ui_icon_jinbi")
        else -> 0
    }
    /** The name of a currency type: 1 diamonds, 2 coins (empty if none). */
    fun format(currencyType: Int?): String = when (currencyType) {
        // The names match getCurrencyIcon's types. Any other type, null included, gives the empty
        // string.
        1 -> "钻石"
        2 -> "金币"
        else -> ""
    }

    /**
     * Alias of getCurrencyIcon.
     */
    fun getIcon(currencyType: Int?): Int = getCurrencyIcon(currencyType)

    /** The sex icon beside a name: 1 male, 2 female, none otherwise. */
    fun sexDrawable(sex: Int): Int = when (sex) {
        1 -> ResourceHelper.getDrawableId("ui_icon_male")
        2 -> ResourceHelper.getDrawableId("ui_icon_female")
        else -> 0
    }

    /**
     * sexResource and getSexIcon both return sexDrawable's id unchanged.
     */
    fun sexResource(sex: Int): Int = sexDrawable(sex)

    fun getSexIcon(sex: Int): Int = sexDrawable(sex)

    /** The level badge: ui_icon_level_1 … ui_icon_level_5 by tens of levels (0 when none ships). */
    fun levelIcon(level: Int): Int =
            ResourceHelper.getDrawableId("ui_icon_level_" + (level / 10 + 1).coerceIn(1, 5))

    /**
     * Scores follow the same 万 rule as counts.
     */
    fun formatScore(score: Number): String = formatNumber(score)

    /** The score after its word, e.g. "贡献 12". */
    fun formatScoreWithLabel(score: Number, label: String): String = "$label ${formatNumber(score)}"

    /**
     * The Int is widened through Number to a Long before the rule applies.
     */
    fun formatRankScore(score: Int): String = formatNumber(score)

    fun formatRoomScore(score: Number): String = formatNumber(score)

    fun formatGiftScore(score: Number): String = formatNumber(score)
}
