// Stand-in for the Umeng share SDK's QQ Zone share content: plain placeholder, no sharing service behind it.
package com.umeng.socialize.media;

/** Content shared to QQ Zone. */
public class QZoneShareContent extends BaseShareContent {
    public QZoneShareContent() {
    }
}
