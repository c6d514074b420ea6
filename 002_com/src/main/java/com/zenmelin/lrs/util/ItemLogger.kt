/*
 * Three unrelated static helpers, exposed to Java through @JvmStatic. They write reward log lines,
 * produce a balance string through PriceFormatter, and build a FileProvider authority from the
 * package name.
 */
package com.zenmelin.lrs.util

import android.content.Context
import android.util.Log
import com.zenmelin.lrs.http.result.LuckyReward

/** Writes the items a player gains to the log, formats balances, and names the app's FileProvider authorities. */
object ItemLogger {

    private const val TAG = "ItemLogger"

    /** The FileProvider authority the manifest declares under this name: "<package>.<name>". */
    @JvmStatic
    fun getProvider(context: Context, name: String): String = "${context.packageName}.$name"

    /** Rewards of an action (e.g. founding a family). */
    @JvmStatic
    fun logLuckyReward(rewards: List<LuckyReward>) {
        // One info line per reward; for example, id 3 with count 2 logs "reward 3 x2". An empty
        // list logs nothing.
        for (reward in rewards) Log.i(TAG, "reward ${reward.id} x${reward.count}")
    }

    /** A balance as the shop shows it (see PriceFormatter.formatNumber). */
    @JvmStatic
    fun formatCount(count: Long): String = PriceFormatter.formatNumber(count)

    /** Rewards of a lucky draw. */
    @JvmStatic
    fun log(rewards: List<LuckyReward>) {
        // Writes the same lines as logLuckyReward.
        logLuckyReward(rewards)
    }
}
