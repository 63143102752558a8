// Stand-in for the Umeng share SDK's share content base: plain placeholder, no sharing service behind it.
package com.umeng.socialize.media;

/** Title, text, target URL and image of one platform's share. */
public abstract class BaseShareContent {
    private String title;
    private String targetUrl;
    private String text;
    private UMImage image;

    /** Sets the title. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Sets the target URL. */
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /** Sets the text. */
    public void setShareContent(String text) {
        this.text = text;
    }

    /** Sets the image. */
    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getText() {
        return text;
    }

    public UMediaObject getImage() {
        return image;
    }

    /** URL of the image, or null when none was set. */
    public String getImageUrl() {
        return image == null ? null : image.getUrl();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{title=" + title + ", text=" + text + ", image=" + getImageUrl()
                + ", targetUrl=" + targetUrl + "}";
    }
}
