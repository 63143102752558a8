// Stand-in for the Umeng share SDK's Tencent Weibo share content: plain placeholder, no sharing service behind it.
package com.umeng.socialize.media;

/** Content shared to Tencent Weibo. */
public class TencentWbShareContent extends BaseShareContent {
    public TencentWbShareContent() {
    }
}
