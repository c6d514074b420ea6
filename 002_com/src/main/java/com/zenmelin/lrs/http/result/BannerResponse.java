/*
 * BannerListResponse wraps the server's Banner rows, each with an id, an image, a title, text and
 * a link. SimpleBanner holds only a type and an image and is filled through its constructor.
 */
package com.zenmelin.lrs.http.result;

import java.util.List;

/** Banners of a screen. */
public class BannerResponse {
    public static class BannerListResponse {
        public List<Banner> banners;
    }

    public static class Banner {
        public String id;
        public String imageUrl;
        public String title;
        public String content;
        public String url;
    }

    /** A banner the app makes itself: its type and the image it shows. */
    public static class SimpleBanner {
        public String type;
        public String imageUrl;

        public SimpleBanner(String type, String imageUrl) {
            this.type = type;
            this.imageUrl = imageUrl;
        }
    }
}
