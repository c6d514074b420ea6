/*
 * A set of twenty path command letters, upper and lower case, for membership checks.
 */
package com.opensource.svgaplayer.path

/** The SVG path command letters that SvgPathEntity splits its path text on. */
object PathCommands {
    val commands = setOf(
        "M", "L", "H", "V", "C", "S", "Q", "R", "A", "Z",
        "m", "l", "h", "v", "c", "s", "q", "r", "a", "z"
    )
}
