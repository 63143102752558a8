// Stand-in for the Umeng share SDK's WeChat friends share content: plain placeholder, no sharing service behind it.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** Content shared to WeChat friends. */
public class WeiXinShareContent extends BaseShareContent {
    public WeiXinShareContent() {
    }
}
