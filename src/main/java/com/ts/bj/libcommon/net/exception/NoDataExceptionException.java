/*
 * Uses code -1, so getMessage is the request_error text plus "-1,Error Message:".
 */
package com.ts.bj.libcommon.net.exception;

/**
 * description: 解析不出data数据，错误时的时候，也没msg返回
 **/
public class NoDataExceptionException extends BaseException {
    public NoDataExceptionException() {
        super(-1, "服务器没有返回对应的Data数据");
    }
}
