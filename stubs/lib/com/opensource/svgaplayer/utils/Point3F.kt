package com.opensource.svgaplayer.utils

/** Replacement for the SVGA player library's (SVGAPlayer, not served) point: x, y and a third value. */
class Point3F(val x: Float, val y: Float, val z: Float)
