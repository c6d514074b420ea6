package com.umeng.socialize.media;

/** Stand-in for the Umeng share SDK's (com.umeng.socialize, not served) music link and its page. */
public class UMusic extends UMediaObject {
    private String targetUrl;

    public UMusic(String url) {
        super(url);
    }

    /**
     * Stored but never sent.
     */
    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
