/*
 * Reads the result of an order-creation call. After the base class parses the envelope, the fields
 * are copied from the data object of the same JSON.
 */
package com.talnero.ift.response;

import com.talnero.ift.core.net.http.ErrorCodeProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponse extends ErrorCodeProvider {
    private String orderId;
    private String tradeNo;
    private String requestUrl;
    private String status;
    private String errorCode;
    private String errorMsg;

    public OrderResponse() {
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        // data is read again from the raw JSON rather than through getData. Without it every field
        // stays null; with it, any missing key becomes an empty string through optString.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            this.orderId = data.optString("orderId");
            this.tradeNo = data.optString("tradeNo");
            this.requestUrl = data.optString("requestUrl");
            this.status = data.optString("status");
            this.errorCode = data.optString("errorCode");
            this.errorMsg = data.optString("errorMsg");
        }
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getRequestUrl() {
        return this.requestUrl;
    }

    public String getStatus() {
        return this.status;
    }

    public String getTradeNo() {
        return this.tradeNo;
    }
}
