/*
 * Root of the network exceptions: getMessage comes from ErrorCode for the code, while the given
 * text is kept as the cause's message.
 */
package com.ts.bj.libcommon.net.exception;

import com.ts.bj.libcommon.net.ErrorCode;

/**
 * 业务代码异常的基类
 **/
public class BaseException extends RuntimeException {
    protected final int errorCode;
    public BaseException(int errorCode, String message) {
        super(ErrorCode.getErrorMessage(errorCode), new Throwable(message));
        this.errorCode = errorCode;
    }
    public int getErrorCode() {
        return errorCode;
    }
}
