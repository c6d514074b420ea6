package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's (com.umeng.socialize, not served) shared media: keeps what
 * the app sets on it for the share that no platform receives here.
 */
public abstract class UMediaObject {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    protected UMediaObject(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stored but never read; the SDK shows it as the card's thumbnail.
     */
    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
