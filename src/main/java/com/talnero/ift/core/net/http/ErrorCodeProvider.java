/*
 * The gateway's reply envelope: code, msg and a data object. Response classes read their fields
 * from getData after fromJson; a reply succeeds when its code is the gateway's success code.
 */
package com.talnero.ift.core.net.http;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCodeProvider implements com.talnero.ift.network.http.response.ErrorCodeProvider {
    public static final String SUCCESS_CODE = "APPLY_SUCCESS";
    private String code;
    private String msg;
    private JSONObject data;

    public void fromJson(JSONObject json) throws JSONException {
        this.code = json.optString("code");
        this.msg = json.optString("msg");
        this.data = json.optJSONObject("data");
    }

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(this.code);
    }

    @Override
    public String getErrorCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }

    public JSONObject getData() {
        return this.data;
    }
}
