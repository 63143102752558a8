// Stand-in for the Umeng share SDK's QQ sign-in handler: plain placeholder, no sign-in behind it.
package com.umeng.socialize.sso;

/** QQ sign-in handler (does nothing). */
public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler() {
    }
}
