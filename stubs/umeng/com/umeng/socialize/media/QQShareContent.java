// Stand-in for the Umeng share SDK's QQ friends share content: plain placeholder, no sharing service behind it.
package com.umeng.socialize.media;

/** Content shared to QQ friends. */
public class QQShareContent extends BaseShareContent {
    public QQShareContent() {
    }
}
