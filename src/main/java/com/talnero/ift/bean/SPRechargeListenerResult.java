/*
 * Carries the outcome of a recharge: a ResultStatus, order and trade identifiers, a message, the
 * raw response and an integer error code. createSuccess and createFail build instances. createFail
 * takes the error code from the response when it implements ErrorCodeProvider, otherwise from the
 * given code, and falls back to 10003. getMessage passes the stored text through convertToMessage,
 * so some codes yield fixed English text. toString logs every field it renders.
 */
package com.talnero.ift.bean;

import android.text.TextUtils;

import com.talnero.ift.common.utils.log.Logger;
import com.talnero.ift.network.http.response.ErrorCodeProvider;
import com.talnero.ift.util.FieldMap;

import java.io.Serializable;

/**
 * Java serialization succeeds only if the object held in response is itself serializable.
 */
public class SPRechargeListenerResult implements Serializable {
    private int errorCode;
    private String extra;
    private String message;
    private String orderId;
    private String pmOrderCreateTime;
    private String pmOrderId;
    private Object response;
    /**
     * Null until set; toString then logs 0, which is also SUCCESS's ordinal.
     */
    private ResultStatus status;
    private String tradeNo;

    /**
     * toString logs ordinals, so reordering these constants changes the logged numbers.
     */
    public enum ResultStatus {
        SUCCESS,
        PENDING,
        FAILED,
        TRADE_ORDER_ERR,
        PM_ORDER_ERR,
        CANCEL,
        RETRY_ERROR,
        ERR_EXIT,
        TRADE_RETRY,
        HAS_DEAL_ERR
    }

    /**
     * errorCode stays 0, which convertToMessage does not map, so getMessage returns msg unchanged.
     */
    public static SPRechargeListenerResult createSuccess(String msg, Object response) {
        final SPRechargeListenerResult res = new SPRechargeListenerResult();
        res.setStatus(ResultStatus.SUCCESS);
        res.setMessage(msg);
        res.setResponse(response);
        return res;
    }

    public static SPRechargeListenerResult createFail(ResultStatus status, String msg, Object response, int code) {
        final SPRechargeListenerResult res = new SPRechargeListenerResult();
        res.setStatus(status);
        res.setMessage(msg);
        res.setResponse(response);
        // With a null response and code 0, the code becomes 10003, so getMessage returns "Unknown
        // error."; with code 10005, it returns "Network error."
        if (response != null && response instanceof ErrorCodeProvider) {
            res.setErrorCode(((ErrorCodeProvider) response).getErrorCode());
        } else {
            if (code != 0) {
                res.setErrorCode(code);
            } else {
                res.setErrorCode(10003);
            }
        }
        return res;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getMessage() {
        // Returns fixed text for mapped codes instead of the stored message.
        return convertToMessage(this.errorCode, this.message);
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getPmOrderCreateTime() {
        return this.pmOrderCreateTime;
    }

    public String getPmOrderId() {
        return this.pmOrderId;
    }

    public Object getResponse() {
        return this.response;
    }

    public ResultStatus getStatus() {
        return this.status;
    }

    public String getTradeNo() {
        return this.tradeNo;
    }

    public void setErrorCode(String errorCode) {
        // A null or empty string leaves the code unchanged, as does a non-numeric value such as
        // "abc"; "10012" sets 10012.
        if (!TextUtils.isEmpty(errorCode)) {
            try {
                this.errorCode = Integer.parseInt(errorCode);
            } catch (Exception ignored) {
            }
        }
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPmOrderCreateTime(String pmOrderCreateTime) {
        this.pmOrderCreateTime = pmOrderCreateTime;
    }

    public void setPmOrderId(String pmOrderId) {
        this.pmOrderId = pmOrderId;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    @Override
    public String toString() {
        final FieldMap.FieldMapBuilder result = new FieldMap.FieldMapBuilder();
        // Ordinal rather than name, so the logged value depends on enum order.
        result.put("status", this.status != null ? this.status.ordinal() : 0);
        result.put("orderId", this.orderId);
        result.put("pmOrderId", this.pmOrderId);
        result.put("tradeNo", this.tradeNo);
        result.put("pmOrderCreateTime", this.pmOrderCreateTime);
        result.put("message", this.message);
        result.put("extra", this.extra);
        // A null response is rendered as an empty string.
        result.put("response", this.response == null ? "" : this.response);
        result.put("errorCode", this.errorCode);
        final String resultStr = result.build();
        // Every call to toString writes this log line as a side effect.
        Logger.log("SPRechargeListener", ", toString: " + resultStr);
        return resultStr;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 根据不同的错误码，显示不同的错误提示文案
     */
    public static String convertToMessage(int errorCode, String message) {
        // Codes 10012, 10005, 10006 and 10003 replace the message with fixed text; any other code
        // returns the given message as is, including null.
        switch (errorCode) {
            case 10012:
                return "Invalid parameter";
            case 10005:
            case 10006:
                return "Network error.";
            case 10003:
                return "Unknown error.";
            default:
                return message;
        }
    }
}
