package com.umeng.socialize.media;

/** Stand-in for the Umeng share SDK's (com.umeng.socialize, not served) web page link. */
public class UMWeb extends UMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
