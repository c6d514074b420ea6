package com.opensource.svgaplayer.path

import android.graphics.Path

/**
 * A shared [Path] instance that callers can reuse.
 */
val sharedPath = Path()
