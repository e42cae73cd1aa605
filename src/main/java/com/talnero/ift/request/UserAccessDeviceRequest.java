/*
 * Reports a user's device, exception, language and user details under business type
 * userAccessDevice. Each setter both stores the value and adds it as a body parameter, and the
 * constructor sets a token header. When setSignKey has been called, getRequestUrl builds the
 * address from the URL key, that value and the path instead of using the inherited URL.
 */
package com.talnero.ift.request;

import com.talnero.ift.core.config.HostManager;

public class UserAccessDeviceRequest extends GatewayRequest {
    private String merchantId2;
    private String deviceInfo;
    private String exceptionInfo;
    private String language;
    private String userInfo;
    private String signKey;

    public UserAccessDeviceRequest() {
        this.setBizType("userAccessDevice");
        this.setToken("YOUR_ACCESS_TOKEN");
    }

    @Override
    public void setMerchantId(String merchantId) {
        this.merchantId2 = merchantId;
        this.addParam("merchantId", merchantId);
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
        this.addParam("deviceInfo", deviceInfo);
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
        this.addParam("exceptionInfo", exceptionInfo);
    }

    public void setLanguage(String language) {
        this.language = language;
        this.addParam("language", language);
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
        this.addParam("userInfo", userInfo);
    }

    // When a sign key is set, the URL is built from it instead of the default.
    @Override
    public String getRequestUrl() {
        String url = super.getRequestUrl();
        if (this.signKey != null) {
            url = HostManager.getInstance().buildUrl(this.getUrlKey(), this.signKey) + getPath();
        }

        return url;
    }
}
