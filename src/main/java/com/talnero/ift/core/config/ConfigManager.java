/*
 * Keeps the version of the host configuration the SDK last received, in PreferenceStore, so the
 * config request can send it and the gateway answer only when something changed.
 */
package com.talnero.ift.core.config;

import com.talnero.ift.core.storage.PreferenceStore;

public class ConfigManager {
    private static final String KEY_CONFIG_VERSION = "sp_config_version";
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    // Empty until a config was stored, or when the store is not set up yet.
    public String getConfigVersion() {
        try {
            return PreferenceStore.getString(KEY_CONFIG_VERSION);
        } catch (Exception e) {
            return "";
        }
    }
}
