/*
 * Base for JSON POST requests to the gateway path. The constructor stamps every request with a
 * version, a millisecond timestamp and an access way. Subclasses then set a business type and add
 * their own parameters through setters before the request is sent. Replies are parsed into a plain
 * ErrorCodeProvider unless a subclass overrides parseResponse.
 */
package com.talnero.ift.request;

import com.talnero.ift.core.net.http.BaseRequest;
import com.talnero.ift.core.net.http.ErrorCodeProvider;
import com.talnero.ift.util.TimeUtils;

import org.json.JSONObject;

public abstract class GatewayRequest extends BaseRequest {
    private String version = "1.0";
    private String timestamp;
    private String accessWay = "WEB";
    private String merchantId;
    private String bizType;

    public GatewayRequest() {
        // The timestamp is fixed once at construction, so a request object sent later still
        // carries the time it was created.
        this.timestamp = "" + TimeUtils.currentTimeMillis();
        this.addHeader("Content-Type", "application/json; charset=UTF-8");
        this.addParam("version", this.version);
        this.addParam("timestamp", this.timestamp);
        this.addParam("accessWay", this.accessWay);
    }

    public void setBizType(String bizType) {
        this.addParam("bizType", bizType);
        this.bizType = bizType;
    }

    public void setMerchantId(String merchantId) {
        this.addParam("merchantId", merchantId);
        this.merchantId = merchantId;
    }

    // The token travels as a header, not as a body parameter.
    public void setToken(String token) {
        this.addHeader("token", token);
    }

    @Override
    public String getPath() {
        return "api/gateway";
    }

    @Override
    protected ErrorCodeProvider parseResponse(JSONObject json) throws Exception {
        ErrorCodeProvider resp = new ErrorCodeProvider();
        resp.fromJson(json);
        return resp;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
