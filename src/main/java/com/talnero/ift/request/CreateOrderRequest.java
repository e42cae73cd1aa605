/*
 * Builds the gateway call of business type create for a new order. Each setter adds one body
 * parameter. No parseResponse override is present, so the base class parses the reply into a plain
 * ErrorCodeProvider.
 */
package com.talnero.ift.request;

import android.text.TextUtils;

public class CreateOrderRequest extends GatewayRequest {
    public CreateOrderRequest() {
        this.setBizType("create");
        // Retrying is switched off for this request only; the other gateway requests here keep the
        // base setting.
        this.setRetryEnabled(false);
    }

    public void setTransExpireTime(long transExpireTime) {
        if (transExpireTime != 0L) {
            this.addParam("transExpireTime", "" + transExpireTime);
        }

    }

    public void setCallbackUrl(String callbackUrl) {
        this.addParam("callbackUrl", callbackUrl);
    }

    public void setCountryCode(String countryCode) {
        this.addParam("countryCode", countryCode);
    }

    public void setCurrency(String currency) {
        this.addParam("currency", currency);
    }

    public void setCustId(String custId) {
        this.addParam("custId", custId);
    }

    public void setDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            this.addParam("description", description);
        }
    }

    /**
     * Optional field: a null or empty extra is left out of the body, as is an empty description.
     * The other setters pass null straight to addParam.
     */
    public void setExtra(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            this.addParam("extra", extra);
        }

    }

    public void setLanguage(String language) {
        this.addParam("language", language);
    }

    public void setOrderId(String orderId) {
        this.addParam("orderId", orderId);
    }

    public void setReceipt(String receipt) {
        this.addParam("receipt", receipt);
    }

    public void setSubject(String subject) {
        this.addParam("subject", subject);
    }

    public void setTotalAmount(String totalAmount) {
        this.addParam("totalAmount", totalAmount);
    }

    public void setUserDetail(String userDetail) {
        this.addParam("userDetail", userDetail);
    }

    public void setWindControlInfo(String windControlInfo) {
        this.addParam("windControlInfoToJson", windControlInfo);
    }
}
