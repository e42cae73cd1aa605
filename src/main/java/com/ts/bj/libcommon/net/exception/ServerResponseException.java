/*
 * Thrown by GsonResponseBodyConverter for any envelope code other than 200; adds no behavior of
 * its own.
 */
package com.ts.bj.libcommon.net.exception;

/**
 * description: 服务器返回的code为200，代表成功，其他相当于是code错误。
 **/
public class ServerResponseException extends BaseException {
    public ServerResponseException(int errorCode, String message) {
        super(errorCode, message);
    }
}
