// Stand-in for the Umeng share SDK's share service: plain placeholder, no sharing service behind it.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the content set for each platform (one per content class, latest wins). Opening the share panel
 * shows nothing; it records a snapshot of the contents in {@link #lastShared} for inspection.
 */
public class UMSocialService {
    /** Contents of the last opened share panel, in the order first set; empty until one is opened. */
    public static volatile List<BaseShareContent> lastShared = Collections.emptyList();
    /** Activity the last share panel was opened from. */
    public static volatile Activity lastActivity;

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final Map<Class<?>, BaseShareContent> contents = new LinkedHashMap<Class<?>, BaseShareContent>();

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    /** Returns the configuration object. */
    public SocializeConfig getConfig() {
        return config;
    }

    /** Sets the content for the platform of the content's class. */
    public synchronized void setShareMedia(BaseShareContent content) {
        contents.put(content.getClass(), content);
    }

    /** "Opens the share panel": records the current contents in {@link #lastShared}. */
    public synchronized void openShare(Activity activity, boolean forceLogin) {
        lastActivity = activity;
        lastShared = Collections.unmodifiableList(new ArrayList<BaseShareContent>(contents.values()));
    }

    public synchronized List<BaseShareContent> getContents() {
        return Collections.unmodifiableList(new ArrayList<BaseShareContent>(contents.values()));
    }

    public String getDescriptor() {
        return descriptor;
    }
}
