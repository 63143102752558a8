// Stand-in for the Umeng share SDK's media object type: plain placeholder, no sharing service behind it.
package com.umeng.socialize.media;

/** A piece of media attached to shared content. */
public abstract class UMediaObject {
    private final String url;

    protected UMediaObject(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
