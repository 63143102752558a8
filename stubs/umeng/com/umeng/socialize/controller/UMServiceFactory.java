// Stand-in for the Umeng share SDK's service factory: plain placeholder, no sharing service behind it.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/** Hands out one {@link UMSocialService} per descriptor. */
public final class UMServiceFactory {
    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    private UMServiceFactory() {
    }

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new UMSocialService(descriptor);
            SERVICES.put(descriptor, service);
        }
        return service;
    }
}
