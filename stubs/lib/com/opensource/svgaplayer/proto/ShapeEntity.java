package com.opensource.svgaplayer.proto;

/**
 * Replacement for the SVGA player library's (SVGAPlayer, not served) shape message: only its
 * enums, in the order of the SVGA file format's values.
 */
public final class ShapeEntity {

    public enum ShapeType {
        SHAPE, RECT, ELLIPSE, KEEP
    }

    public static final class ShapeStyle {

        public enum LineCap {
            LineCap_BUTT, LineCap_ROUND, LineCap_SQUARE
        }

        public enum LineJoin {
            LineJoin_MITER, LineJoin_ROUND, LineJoin_BEVEL
        }
    }
}
