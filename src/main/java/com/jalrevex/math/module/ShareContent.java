package com.jalrevex.math.module;

/**
 * What a share sends: title, text, the page it points to, an image and a tag naming the source.
 */
public class ShareContent {

    private String title;
    private String text;
    private String targetUrl;
    private String imageUrl;
    private String tag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
