// Stand-in for the Umeng share SDK's WeChat sign-in handler: plain placeholder, no sign-in behind it.
package com.umeng.socialize.weixin.controller;

import com.umeng.socialize.sso.UMSsoHandler;

/** WeChat sign-in handler (does nothing). */
public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler() {
    }
}
