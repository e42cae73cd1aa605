/*
 * Builds the base address of the SDK's gateway calls from a host. The default host is a setting
 * (PreferenceStore key sp_default_host) and falls back to this machine.
 */
package com.talnero.ift.core.config;

import android.text.TextUtils;

import com.talnero.ift.core.storage.PreferenceStore;

public class HostManager {
    private static final HostManager INSTANCE = new HostManager();

    public static HostManager getInstance() {
        return INSTANCE;
    }

    public static String getDefaultHost() {
        String host = "";
        try {
            host = PreferenceStore.getString("sp_default_host");
        } catch (Exception ignored) {
        }
        return TextUtils.isEmpty(host) ? "localhost" : host;
    }

    /**
     * The urlKey names the kind of call (configUrl, statUrl, ...); all kinds share the given host.
     * A host without a scheme gets https, and the result ends with a slash so a path can follow.
     */
    public String buildUrl(String urlKey, String host) {
        String url = host.contains("://") ? host : "https://" + host;
        return url.endsWith("/") ? url : url + "/";
    }
}
