/*
 * Prints each log line to standard output, or to standard error at Log.ERROR priority, using
 * "NO_TAG" when no tag is given.
 */
package com.zenmelin.wolf.common.util

import android.util.Log
import com.orhanobut.logger.LogStrategy

class SystemLogStrategy : LogStrategy {

    private val defaultTag = "NO_TAG"

    override fun log(p0: Int, tag: String?, message: String) {
        val tag2 = tag ?: defaultTag
        if (p0 == Log.ERROR) {
            System.err.println("p0 = [$p0], tag = [$tag2], message = [$message]")
        } else {
            println("p0 = [$p0], tag = [$tag2], message = [$message]")
        }
    }
}
