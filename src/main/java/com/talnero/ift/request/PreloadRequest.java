/*
 * Checks for preload resources with a GET. The last config version seen is kept in PreferenceStore
 * under sp_preload_version, loaded in the constructor and sent as configVersion, and the reply is
 * parsed into a PreloadResponse. The request address is whatever was passed to setVersion, so that
 * must be called before sending.
 */
package com.talnero.ift.request;

import android.text.TextUtils;

import com.talnero.ift.response.PreloadResponse;
import com.talnero.ift.core.net.http.ErrorCodeProvider;
import com.talnero.ift.core.storage.PreferenceStore;

import org.json.JSONObject;

public class PreloadRequest extends GatewayRequest {
    public static String preloadVersionKey = "sp_preload_version";
    private String version2;

    public static void saveVersion(String version) {
        if (!TextUtils.isEmpty(version)) {
            try {
                PreferenceStore.putString(preloadVersionKey, version);
            } catch (Exception ignored) {
            }
        }

    }

    public static String loadVersion() {
        // Storage errors are swallowed, leaving the starting empty string as the result.
        String version = "";

        try {
            version = PreferenceStore.getString(preloadVersionKey);
        } catch (Exception ignored) {
        }

        return version;
    }

    public PreloadRequest() {
        String version = loadVersion();
        if (!TextUtils.isEmpty(version)) {
            this.addParam("configVersion", version);
        }

    }

    public void setVersion(String version) {
        this.version2 = version;
    }

    @Override
    public String getRequestUrl() {
        return this.version2;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    protected ErrorCodeProvider parseResponse(JSONObject json) throws Exception {
        PreloadResponse resp = new PreloadResponse();
        resp.fromJson(json);
        return resp;
    }
}
