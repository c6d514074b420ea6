package com.opensource.svgaplayer;

/** Stand-in for the SVGA animation library (outside code): a parsed animation, known by its asset name and frame count. */
public class SVGAVideoEntity {
    private final String name;
    private final int frames;

    public SVGAVideoEntity(String name, int frames) {
        this.name = name;
        this.frames = frames;
    }

    public String getName() {
        return name;
    }

    public int getFrames() {
        return frames;
    }
}
