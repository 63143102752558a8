// Stand-in for the Umeng share SDK's SMS share content: plain placeholder, no sharing service behind it.
package com.umeng.socialize.media;

/** Content shared to SMS. */
public class SmsShareContent extends BaseShareContent {
    public SmsShareContent() {
    }
}
