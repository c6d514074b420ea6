package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the SVGA animation library (outside code). Decoding an asset or a download only
 * checks that it exists and counts its size as frames (one frame per KB, at least one): the
 * stand-in renders nothing. A missing one reports an error.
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
        // The callback runs on the calling thread before this method returns, whereas the library
        // posts its answer to the main thread, so it arrives after the call.
        try (InputStream in = context.getAssets().open(name)) {
            callback.onComplete(new SVGAVideoEntity(name, frames(in)));
        } catch (IOException e) {
            callback.onError();
        }
    }

    /** Downloads off the main thread and answers on it, as the library does. */
    public void decodeFromURL(URL url, ParseCompletion callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = url.openStream()) {
                SVGAVideoEntity entity = new SVGAVideoEntity(url.toString(), frames(in));
                main.post(() -> callback.onComplete(entity));
            } catch (IOException e) {
                main.post(callback::onError);
            }
        }, "svga-download").start();
    }

    private static int frames(InputStream in) throws IOException {
        int size = 0;
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) size += n;
        return Math.max(1, size / 1024);
    }
}
