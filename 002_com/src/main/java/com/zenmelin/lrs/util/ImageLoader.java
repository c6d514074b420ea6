/*
 * Static overloads of one Glide chain: with(context).load(model).apply(options).into(view). The
 * public forms only fill in defaults (fresh RequestOptions, the circle crop for avatars, or a null
 * context) and pass through to the private into. Glide ties each request to the lifecycle of the
 * context it is given.
 */
package com.zenmelin.lrs.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Loads pictures (a URL or a file) into image views through Glide. A missing view does nothing; a
 * missing context is taken from the view.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** Every form ends here: the model is a URL string or a File. */
    private static void into(Context context, ImageView view, Object model, RequestOptions options) {
        if (view == null) {
            return;
        }
        // Without a context, the view's own is used. The model is passed to Glide unchanged, null
        // included.
        Glide.with(context != null ? context : view.getContext()).load(model).apply(options).into(view);
    }

    public static void load(Context context, ImageView view, String url, RequestOptions options) {
        into(context, view, url, options);
    }

    public static void load(Context context, ImageView view, String url) {
        // A new RequestOptions is made for every call, so options never carry over between
        // requests.
        load(context, view, url, new RequestOptions());
    }

    public static void load(Context context, ImageView view, File file) {
        into(context, view, file, new RequestOptions());
    }

    public static void load(ImageView view, String url) {
        // Same as load(context, view, url), with the view supplying the context.
        load(null, view, url);
    }

    /** Avatars are cropped to a circle. */
    public static void loadAvatar(Context context, ImageView view, String url) {
        // The same url path as load, with the circle crop in place of empty options.
        load(context, view, url, RequestOptions.circleCropTransform());
    }

    public static void loadAvatar(Context context, ImageView view, File file) {
        into(context, view, file, RequestOptions.circleCropTransform());
    }

    /** The decoration worn over an avatar. */
    public static void loadHeadDecoration(Context context, ImageView view, String url) {
        // Loaded without the avatar's circle crop, so the decoration keeps its own shape and
        // transparent parts.
        load(context, view, url);
    }

    public static void loadHead(Context context, ImageView view, String url) {
        // Another name for loadHeadDecoration. AvatarImageView uses it for headwear.
        loadHeadDecoration(context, view, url);
    }

    /**
     * loadIcon and loadImage both load with default options, with the view supplying the context.
     */
    public static void loadIcon(ImageView view, String url) {
        load(view, url);
    }

    public static void loadImage(ImageView view, String url) {
        load(view, url);
    }
}
