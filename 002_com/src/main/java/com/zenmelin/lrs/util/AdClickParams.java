/*
 * A mutable holder filled through setters and read through getters, with every field null until
 * set and no value checked. AdHelper.openAd reads only the url from it.
 */
package com.zenmelin.lrs.util;

/** What a tapped ad (banner) opens: its id, title, text, link and picture. */
public class AdClickParams {

    private String id;
    private String title;
    private String content;
    private String url;
    private String imageUrl;

    public void setId(String id) { this.id = id; }

    public void setTitle(String title) { this.title = title; }

    public void setContent(String content) { this.content = content; }

    public void setUrl(String url) { this.url = url; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public String getUrl() { return url; }

    public String getImageUrl() { return imageUrl; }
}
