// Stand-in for the Umeng share SDK's image media: plain placeholder, no sharing service behind it.
package com.umeng.socialize.media;

import android.content.Context;

/** An image given by URL. */
public class UMImage extends UMediaObject {
    public UMImage(Context context, String url) {
        super(url);
    }

    @Override
    public String toString() {
        return "UMImage(" + getUrl() + ")";
    }
}
