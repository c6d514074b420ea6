/*
 * Travels between screens as a Serializable Intent extra. A clip counts as ready only with a
 * non-empty local path and a length above zero, so a 0-second recording is not ready. toString
 * leaves out title, author and description.
 */
package com.zenmelin.lrs.module.singer.data

import java.io.Serializable

/**
 * One recording: an audition clip (order is its place among the clips) or a song entered in an
 * issue. It is ready once recorded (a local file and its length in seconds); url is set once
 * uploaded.
 */
class AuditionData(
        var order: Int,
        var title: String = "",
        var name: String? = null,
        var author: String? = null,
        var description: String? = null,
        var localPath: String? = null,
        var url: String? = null,
        var time: Int = 0
) : Serializable {
    val isReady: Boolean get() = !localPath.isNullOrEmpty() && time > 0

    override fun toString(): String = "AuditionData(order=$order, name=$name, localPath=$localPath, url=$url, time=$time)"
}
