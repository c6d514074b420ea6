package com.opensource.svgaplayer;

/** Stand-in for the SVGA animation library (outside code): what an SVGAImageView tells about its play. */
public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
