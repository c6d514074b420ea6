/*
 * Adapts the banner library's image hook to the app's loader: each page's path object is turned
 * into a string and loaded with a GlideRoundTransform.
 */
package com.zenmelin.lrs.module.home.model;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;
import com.zenmelin.lrs.util.GlideRoundTransform;

/** Loads a banner page's image (a URL) with rounded corners of the given radius in dp. */
public class BannerImageLoader extends ImageLoader {
    /**
     * Fixed per loader, so every page of one banner gets the same corners.
     */
    private final int radiusDp;

    public BannerImageLoader(int radiusDp) {
        this.radiusDp = radiusDp;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // String.valueOf accepts any object, so a path that is not a String is loaded by its
        // string form.
        com.zenmelin.lrs.util.ImageLoader.load(context, imageView, String.valueOf(path),
                RequestOptions.bitmapTransform(new GlideRoundTransform(radiusDp)));
    }
}
