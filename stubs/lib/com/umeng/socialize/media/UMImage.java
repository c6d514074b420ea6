package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for the Umeng share SDK's (com.umeng.socialize, not served) image: a drawable resource or a URL. */
public class UMImage extends UMediaObject {
    private final int resId;

    public UMImage(Context context, int resId) {
        super(null);
        this.resId = resId;
    }

    public UMImage(Context context, String url) {
        super(url);
        this.resId = 0;
    }
}
