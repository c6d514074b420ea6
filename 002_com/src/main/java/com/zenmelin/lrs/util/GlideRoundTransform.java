/*
 * A Glide bitmap transformation. transform runs on Glide's decode threads with bitmaps taken from
 * its pool. equals, hashCode and updateDiskCacheKey together define the cache identity, and all
 * three depend only on the pixel radius, so memory and disk lookups agree.
 */
package com.zenmelin.lrs.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Crops a picture to the size of its view and rounds the corners; the radius is given in dp.
 * Two transforms of the same radius are equal, so Glide's caches share their results.
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * The class name in the platform's default charset. It starts the disk key, so a different
     * transformation with the same radius cannot produce the same key.
     */
    private static final byte[] ID_BYTES = GlideRoundTransform.class.getName().getBytes();

    private final int radius;

    public GlideRoundTransform(int radiusDp) {
        // Stored in screen pixels: 8 dp at density 3.0 gives 24 px. Resources.getSystem() supplies
        // the density without a context.
        radius = Math.round(Resources.getSystem().getDisplayMetrics().density * radiusDp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping to the target size first makes the corners look the same on screen whatever the
        // source size. Both steps take their bitmaps from the pool.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Equal transforms must have equal hashes. The class name's hash times 31 plus the pixel
        // radius satisfies that.
        return GlideRoundTransform.class.getName().hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius as 4 big-endian bytes. Changing this layout changes every disk key, so
        // rounded images already cached are no longer found.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
