/*
 * Sends statistics to the endpoint under the statUrl key. The merchant id and extra info are also
 * kept in fields so that toString can print them.
 */
package com.talnero.ift.request;

import com.talnero.ift.util.StringCodec;

public class StatRequest extends GatewayRequest {
    private String merchantId3;
    private String extraInfo;

    public StatRequest() {
        // Uses the same version key that the base constructor already filled with 1.0, this time
        // with 2.1.
        this.addParam("version", "2.1");
        this.setBizType(StringCodec.decode("ca@1abcUserAccess", "@1abc"));
    }

    @Override
    public void setMerchantId(String merchantId) {
        this.addParam("merchantId", merchantId);
        this.merchantId3 = merchantId;
    }

    public void setExtraInfo(String extraInfo) {
        this.addParam("extraInfo", extraInfo);
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        return "[ merchantId: " + this.merchantId3 + ", extra: " + this.extraInfo + "]";
    }

    @Override
    public String getUrlKey() {
        return "statUrl";
    }
}
