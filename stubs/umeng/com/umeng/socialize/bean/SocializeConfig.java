// Stand-in for the Umeng share SDK's service configuration: plain placeholder, no sharing service behind it.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Records the sign-in handlers and platforms configured on a service. */
public class SocializeConfig {
    private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();
    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

    /** Adds a sign-in handler. */
    public synchronized void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.add(handler);
    }

    /** Sets the platforms shown on the share panel, replacing earlier ones. */
    public synchronized void setPlatforms(SHARE_MEDIA... platformList) {
        platforms.clear();
        platforms.addAll(Arrays.asList(platformList));
    }

    public synchronized List<UMSsoHandler> getSsoHandlers() {
        return Collections.unmodifiableList(new ArrayList<UMSsoHandler>(ssoHandlers));
    }

    public synchronized List<SHARE_MEDIA> getPlatforms() {
        return Collections.unmodifiableList(new ArrayList<SHARE_MEDIA>(platforms));
    }
}
