// Stand-in for the Umeng share SDK's Sina Weibo share content: plain placeholder, no sharing service behind it.
package com.umeng.socialize.media;

/** Content shared to Sina Weibo. */
public class SinaShareContent extends BaseShareContent {
    public SinaShareContent() {
    }
}
