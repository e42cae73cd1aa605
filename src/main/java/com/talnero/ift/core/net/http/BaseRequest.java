/*
 * A call to the payment gateway: headers and body parameters in the order they were added, the
 * address (base URL of the request's URL key plus its path), the HTTP method, whether a failed
 * call may be retried, and the parsing of the reply into an ErrorCodeProvider.
 */
package com.talnero.ift.core.net.http;

import com.talnero.ift.core.config.HostManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRequest {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private boolean retryEnabled = true;

    public void addHeader(String name, String value) {
        this.headers.put(name, value);
    }

    // A later value under the same name replaces the earlier one.
    public void addParam(String name, String value) {
        this.params.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public boolean isRetryEnabled() {
        return this.retryEnabled;
    }

    protected String getUrlKey() {
        return "gatewayUrl";
    }

    public String getBaseUrl() {
        return HostManager.getInstance().buildUrl(this.getUrlKey(), HostManager.getDefaultHost());
    }

    public abstract String getPath();

    public String getRequestUrl() {
        return this.getBaseUrl() + this.getPath();
    }

    public abstract String getMethod();

    protected abstract ErrorCodeProvider parseResponse(JSONObject json) throws Exception;
}
