/*
 * Turns an SVG-style path data string into an Android Path and caches it, so each later buildPath
 * call just copies the cached Path into the caller's. Parsing splits the string on command letters
 * and keeps the letters as tokens. Each letter becomes the current command, and the number run
 * that follows it is passed to applyCommand. applyCommand draws one segment and updates lastPoint
 * and subpathStart, which carry the pen position from one call to the next.
 */
package com.opensource.svgaplayer.path

import android.graphics.Path
import com.opensource.svgaplayer.utils.Point3F
import java.util.StringTokenizer

class SvgPathEntity(originValue: String) {

    // Commas are treated as separators, like spaces.
    private val pathData = if (originValue.contains(",")) {
        originValue.replace(",", " ")
    } else {
        originValue
    }

    /**
     * Set after the first full parse; while it is non-null, buildPath skips parsing.
     */
    private var cachedPath: Path? = null

    /** The pen's point after the last command, which H, V and the relative moves start from. */
    private var lastPoint = Point3F(0f, 0f, 0f)

    /** Where the last move put the pen, which Z returns to. */
    private var subpathStart = lastPoint

    fun buildPath(toPath: Path) {
        val currentPath = cachedPath
        if (currentPath != null) {
            toPath.set(currentPath)
            return
        }
        val tempPath = Path()
        var currentCommand = ""
        // Delimiters come back as tokens, so "M10 20L30 40" yields "M", "10 20", "L", "30 40",
        // which draw moveTo(10, 20) and then lineTo(30, 40).
        StringTokenizer(pathData, "MLHVCSQRAZmlhvcsqraz", true).let { parser ->
            while (parser.hasMoreTokens()) {
                val token = parser.nextToken()
                if (token.isEmpty()) {
                    continue
                }
                if (token !in PathCommands.commands) {
                    applyCommand(tempPath, currentCommand, StringTokenizer(token, " "))
                } else {
                    if (token == "Z" || token == "z") {
                        // Z takes no numbers, so it is drawn here with an empty argument list
                        // instead of waiting for a number run.
                        applyCommand(tempPath, token, StringTokenizer("", ""))
                    }
                    currentCommand = token
                }
            }
        }
        cachedPath = tempPath
        toPath.set(tempPath)
    }

    /**
     * Parses up to six numbers from args, issues the Path call for cmd, then moves lastPoint to
     * where that segment ends.
     */
    private fun applyCommand(path: Path, cmd: String, args: StringTokenizer) {
        var tempArg1 = 0f
        var tempArg2 = 0f
        var tempArg3 = 0f
        var tempArg4 = 0f
        var tempArg5 = 0f
        var tempArg6 = 0f
        var tempCount = 0
        try {
            while (args.hasMoreTokens()) {
                val argVal = args.nextToken()
                if (argVal.isEmpty()) {
                    continue
                }
                // Numbers past the sixth are counted but not stored.
                when (tempCount) {
                    0 -> tempArg1 = argVal.toFloat()
                    1 -> tempArg2 = argVal.toFloat()
                    2 -> tempArg3 = argVal.toFloat()
                    3 -> tempArg4 = argVal.toFloat()
                    4 -> tempArg5 = argVal.toFloat()
                    5 -> tempArg6 = argVal.toFloat()
                }
                tempCount += 1
            }
        } catch (e: Exception) {
            // Malformed numbers keep the values parsed so far.
        }
        // Relative moves and H/V read the pen position from before this command.
        var tempLastPoint = lastPoint
        when (cmd) {
            "M" -> {
                path.moveTo(tempArg1, tempArg2)
                tempLastPoint = Point3F(tempArg1, tempArg2, 0f)
            }

            "m" -> {
                path.rMoveTo(tempArg1, tempArg2)
                tempLastPoint = Point3F(tempLastPoint.x + tempArg1, tempLastPoint.y + tempArg2, 0f)
            }
        }
        when (cmd) {
            "L" -> path.lineTo(tempArg1, tempArg2)
            "l" -> path.rLineTo(tempArg1, tempArg2)
        }
        when (cmd) {
            "C" -> path.cubicTo(tempArg1, tempArg2, tempArg3, tempArg4, tempArg5, tempArg6)
            "c" -> path.rCubicTo(tempArg1, tempArg2, tempArg3, tempArg4, tempArg5, tempArg6)
        }
        when (cmd) {
            "Q" -> path.quadTo(tempArg1, tempArg2, tempArg3, tempArg4)
            "q" -> path.rQuadTo(tempArg1, tempArg2, tempArg3, tempArg4)
        }
        // lineTo needs both coordinates, so H keeps the current y: from (30, 40), "H 50" draws to
        // (50, 40).
        when (cmd) {
            "H" -> path.lineTo(tempArg1, tempLastPoint.y)
            "h" -> path.rLineTo(tempArg1, 0f)
        }
        when (cmd) {
            "V" -> path.lineTo(tempLastPoint.x, tempArg1)
            "v" -> path.rLineTo(0f, tempArg1)
        }
        when (cmd) {
            "Z" -> path.close()
            "z" -> path.close()
        }
        // A move also records the subpath start, and Z sets the pen back to it. For lowercase
        // commands the end is the old point plus the last pair, so (30, 40) with "c 0 0 1 1 5 6"
        // ends at (35, 46).
        lastPoint = when (cmd) {
            "M", "m" -> tempLastPoint.also { subpathStart = it }
            "Z", "z" -> subpathStart
            "L" -> Point3F(tempArg1, tempArg2, 0f)
            "l" -> Point3F(tempLastPoint.x + tempArg1, tempLastPoint.y + tempArg2, 0f)
            "C" -> Point3F(tempArg5, tempArg6, 0f)
            "c" -> Point3F(tempLastPoint.x + tempArg5, tempLastPoint.y + tempArg6, 0f)
            "Q" -> Point3F(tempArg3, tempArg4, 0f)
            "q" -> Point3F(tempLastPoint.x + tempArg3, tempLastPoint.y + tempArg4, 0f)
            "H" -> Point3F(tempArg1, tempLastPoint.y, 0f)
            "h" -> Point3F(tempLastPoint.x + tempArg1, tempLastPoint.y, 0f)
            "V" -> Point3F(tempLastPoint.x, tempArg1, 0f)
            "v" -> Point3F(tempLastPoint.x, tempLastPoint.y + tempArg1, 0f)
            else -> tempLastPoint
        }
    }
}
