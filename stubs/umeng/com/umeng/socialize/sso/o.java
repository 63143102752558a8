// Stand-in for the Umeng share SDK's WeChat sign-in handler: plain placeholder, no sign-in behind it.
package com.umeng.socialize.sso;

/** WeChat sign-in handler (does nothing). */
public class o extends SsoHandler {
    public o() {
    }
}
