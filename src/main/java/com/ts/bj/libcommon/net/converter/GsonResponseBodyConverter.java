/*
 * Turns a raw HTTP body into the business payload. It parses the whole JSON as a BasicResponse,
 * records the server time and rejects any code other than SUCCESS by throwing
 * ServerResponseException. It may trigger a token refresh, and it returns the inner data object
 * stamped with the envelope's code and message.
 */
package com.ts.bj.libcommon.net.converter;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.ts.bj.libcommon.bean.BaseData;
import com.ts.bj.libcommon.net.BasicResponse;
import com.ts.bj.libcommon.net.ErrorCode;
import com.ts.bj.libcommon.net.SingleViewModel;
import com.ts.bj.libcommon.net.exception.ServerResponseException;
import com.ts.bj.libcommon.utils.SaveSystemUtil;
import com.ts.bj.libcommon.utils.TSLog;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, Object> {
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object convert(ResponseBody value) throws IOException {
        // Reads the entire body into memory so it can be logged and then parsed; the body is
        // closed in the finally block.
        String response = value.string();

        TSLog.Companion.e("GRBC", "GsonResponseBodyConverter response == " + response);

        try {

            BasicResponse baseResponse = (BasicResponse) adapter.fromJson(response);

            TSLog.Companion.e("GRBC", "response = " + baseResponse);


            // Saves the envelope's time field, or 0 when it is absent, before the code check, so
            // failed responses also update it.
            SaveSystemUtil.INSTANCE.saveRemoteTime( baseResponse.getT() == null ? 0:baseResponse.getT());
            if (ErrorCode.SUCCESS != baseResponse.getCode()) {
                //将非200 的状态码统一定义为：ServerResponseException
                if (ErrorCode.SUCCESS != baseResponse.getCode()) {
                    // ServerResponseException is unchecked, so it escapes the IOException catch
                    // and reaches the caller, while the finally block still closes the body.
                    throw new ServerResponseException(baseResponse.getCode(), baseResponse.getMsg());

                }
                return null;
            } else {

                TSLog.Companion.e("GRBC", "service time = " + baseResponse.getT() + "   refresh Time = " + SaveSystemUtil.INSTANCE.getRefreshTime());
                TSLog.Companion.e("GRBC", "response.getData() = " + String.valueOf(baseResponse.getData()));

                //服务器时间晚于刷新时间时，刷新token
                if(baseResponse.getT() != null && !TextUtils.isEmpty(SaveSystemUtil.INSTANCE.getToken()) && baseResponse.getT() > SaveSystemUtil.INSTANCE.getRefreshTime()) {
                    // Runs only when a time is present, a stored token is non-empty and the server
                    // time is later than the stored refresh time.
                    SingleViewModel.INSTANCE.refreshToken();
                }
                if (baseResponse.getData() != null) {
                    baseResponse.getData().setMsg(baseResponse.getMsg());
                    baseResponse.getData().setCode(baseResponse.getCode());
                    return baseResponse.getData();
                } else {
                    // A success without data still returns a non-null empty BaseData, so callers
                    // need not handle null on this path.
                    return new BaseData();//服务器没有相对应的data数据
                }
            }
        } catch (IOException exception) {
            TSLog.Companion.e("GRBC", "GsonResponseBodyConverter Exception == " + exception.getMessage());

            throw exception;
        } finally {
            value.close();
        }
    }
}
