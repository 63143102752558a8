// Stand-in for the Umeng share SDK's sign-in handler base: plain placeholder, no sign-in behind it.
package com.umeng.socialize.sso;

/** Common supertype of the sign-in handlers. */
public abstract class UMSsoHandler {
}
