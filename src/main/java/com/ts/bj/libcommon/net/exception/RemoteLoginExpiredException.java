/*
 * Adds no fields or behavior beyond BaseException; callers tell it apart only by its type.
 */
package com.ts.bj.libcommon.net.exception;

/**
 * description: 服务器---被顶号了
 **/
public class RemoteLoginExpiredException extends BaseException {
    public RemoteLoginExpiredException(int errorCode, String message) {
        super(errorCode, message);
    }
}
