/*
 * Adds nothing beyond BaseException; only its type distinguishes it from the other subclasses.
 */
package com.ts.bj.libcommon.net.exception;

/**
 * description: token过期
 **/
public class TokenExpiredException extends BaseException {
    public TokenExpiredException(int errorCode, String message) {
        super(errorCode, message);
    }
}
