// Stand-in for the Umeng share SDK's platform constants: plain placeholder, no sharing service behind it.
package com.umeng.socialize.bean;

/** Share platforms the app names. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
