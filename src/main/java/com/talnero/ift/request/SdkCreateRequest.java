/*
 * Builds the order-creation call of business type sdkCreate. Each setter adds one body parameter,
 * and the gateway's reply is parsed into an OrderResponse carrying the trade number, redirect URL
 * and status. Unlike CreateOrderRequest, it keeps the base retry setting and sends its own field
 * set, such as userId, showResult and bizSubType.
 */
package com.talnero.ift.request;

import android.text.TextUtils;

import com.talnero.ift.response.OrderResponse;
import com.talnero.ift.core.net.http.ErrorCodeProvider;
import com.talnero.ift.util.StringCodec;

import org.json.JSONObject;

public class SdkCreateRequest extends GatewayRequest {
    public SdkCreateRequest() {
        this.setBizType("sdkCreate");
    }

    /**
     * Zero means no expiry and the parameter is left out, so calling this with 0 after a real
     * value does not remove the earlier one.
     */
    public void setExpireTime(long expireTime) {
        if (expireTime != 0L) {
            this.addParam("expireTime", "" + expireTime);
        }

    }

    public void setDetail(String detail) {
        this.addParam(StringCodec.decode("p^111mentDetail", "^111"), detail);
    }

    public void setBizSubType(String bizSubType) {
        this.addParam("bizSubType", bizSubType);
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

    /**
     * Null or empty descriptions are dropped rather than sent blank, and setReference below
     * follows the same rule.
     */
    public void setDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            this.addParam("description", description);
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

    public void setReference(String reference) {
        if (!TextUtils.isEmpty(reference)) {
            this.addParam("reference", reference);
        }
    }

    public void setShowResult(String showResult) {
        this.addParam("showResult", showResult);
    }

    public void setSubject(String subject) {
        this.addParam("subject", subject);
    }

    /**
     * The amount is passed through as a string, so no formatting or rounding happens here.
     */
    public void setTotalAmount(String totalAmount) {
        this.addParam("totalAmount", totalAmount);
    }

    public void setUserDetail(String userDetail) {
        this.addParam("userDetail", userDetail);
    }

    public void setUserId(String userId) {
        this.addParam("userId", userId);
    }

    @Override
    protected ErrorCodeProvider parseResponse(JSONObject json) throws Exception {
        OrderResponse resp = new OrderResponse();
        resp.fromJson(json);
        return resp;
    }
}
