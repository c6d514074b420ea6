package com.opensource.svgaplayer;

import android.content.Context;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the SVGA animation library (outside code). Decoding an asset only checks that it
 * exists and counts its size as frames (one frame per KB, at least one): the stand-in renders
 * nothing. A missing asset reports an error.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        try (InputStream in = context.getAssets().open(name)) {
            int size = 0;
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) size += n;
            callback.onComplete(new SVGAVideoEntity(name, Math.max(1, size / 1024)));
        } catch (IOException e) {
            callback.onError();
        }
    }
}
