/*
 * Exception carrying an error code; errorMsg falls back to a default message when error is null.
 */
package com.ts.bj.libcommon.net

/**
 * desc   : 请求失败异常
 */
class RequestFail(var errCode: Int, error: String?) :
        Exception(error) {

    var purchaseToken: String? = null

    var errorMsg: String = error
            ?: "请求失败，请稍后再试" // api errorMsg
}
