// Stand-in for the Umeng share SDK's WeChat Moments share content: plain placeholder, no sharing service behind it.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** Content shared to WeChat Moments. */
public class CircleShareContent extends BaseShareContent {
    public CircleShareContent() {
    }
}
