// Stand-in for the Umeng share SDK's service configuration: plain placeholder, no sharing service behind it.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.SsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Records the sign-in handlers and platforms configured on a service. */
public class ShareConfig {
    private final List<SsoHandler> ssoHandlers = new ArrayList<SsoHandler>();
    private final List<g> platforms = new ArrayList<g>();

    /** Adds a sign-in handler. */
    public synchronized void a(SsoHandler handler) {
        ssoHandlers.add(handler);
    }

    /** Sets the platforms shown on the share panel, replacing earlier ones. */
    public synchronized void a(g... platformList) {
        platforms.clear();
        platforms.addAll(Arrays.asList(platformList));
    }

    public synchronized List<SsoHandler> getSsoHandlers() {
        return Collections.unmodifiableList(new ArrayList<SsoHandler>(ssoHandlers));
    }

    public synchronized List<g> getPlatforms() {
        return Collections.unmodifiableList(new ArrayList<g>(platforms));
    }
}
