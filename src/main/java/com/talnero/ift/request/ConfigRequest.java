/*
 * Fetches host configuration from the config endpoint. It posts under business type hostConfig
 * with the cached config version and a fixed SDK version. The URL comes from the configUrl key and
 * either the given host or the default one, and the reply is parsed into a ConfigResponse.
 */
package com.talnero.ift.request;

import android.text.TextUtils;

import com.talnero.ift.core.config.ConfigManager;
import com.talnero.ift.core.config.HostManager;
import com.talnero.ift.core.net.http.ErrorCodeProvider;

import org.json.JSONObject;

public class ConfigRequest extends GatewayRequest {
    private String host;

    public ConfigRequest(String host) {
        this.host = host;
        this.setBizType("hostConfig");
        this.addParam("configVersion", ConfigManager.getInstance().getConfigVersion());
        this.addParam("sdkVersion", "1.2.38");
        // A fixed merchant id is sent, so this request needs none from the caller.
        this.setMerchantId("empty");
    }

    public void setAppId(String appId) {
        this.addParam("appId", appId);
    }

    public void setAppVerName(String appVerName) {
        this.addParam("appVerName", appVerName);
    }

    @Override
    public String getPath() {
        return "api/gateway/config";
    }

    // Falls back to the default host when none was given.
    @Override
    public String getBaseUrl() {
        return HostManager.getInstance().buildUrl(this.getUrlKey(), TextUtils.isEmpty(this.host) ? HostManager.getDefaultHost() : this.host);
    }

    @Override
    protected ErrorCodeProvider parseResponse(JSONObject json) throws Exception {
        com.talnero.ift.response.ConfigResponse sp = new com.talnero.ift.response.ConfigResponse();
        sp.fromJson(json);
        return sp;
    }

    @Override
    protected String getUrlKey() {
        return "configUrl";
    }
}
