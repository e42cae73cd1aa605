/*
 * Marks a server error whose code and message were both parsed; it adds no behavior.
 */
package com.ts.bj.libcommon.net.exception;

/**
 * description: 服务器异常(能解析出errorCode，以及msg)
 **/
public class ErrorCodeException extends BaseException {
    public ErrorCodeException(int errorCode, String message) {
        super(errorCode, message);
    }
}
