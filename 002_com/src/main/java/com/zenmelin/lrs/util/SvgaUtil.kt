/*
 * Chooses the SVGAParser source from the form of the name. The caller's callback goes to the
 * parser, which reports the result.
 */
package com.zenmelin.lrs.util

import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import java.net.URL

/** Parses an SVGA animation for a view: a web address is downloaded, any other name is an asset. */
object SvgaUtil {

    @JvmStatic
    fun parse(view: SVGAImageView, url: String?, callback: SVGAParser.ParseCompletion) {
        if (url.isNullOrEmpty()) {
            // An empty or null name reports failure through the same callback, so callers have one
            // error path.
            callback.onError()
            return
        }
        val parser = SVGAParser(view.context)
        if (url.startsWith("http://") || url.startsWith("https://")) {
            parser.decodeFromURL(URL(url), callback)
        } else {
            parser.decodeFromAssets(url, callback)
        }
    }
}
