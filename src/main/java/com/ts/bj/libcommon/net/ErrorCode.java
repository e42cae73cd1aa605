/*
 * Maps a numeric response code to a user-facing message built from string resources that are read
 * through AppUtils.
 */
package com.ts.bj.libcommon.net;

import com.ts.bj.libcommon.R;
import com.ts.bj.libcommon.utils.AppUtils;

/**
 * 根据ErrorCode统一生成错误信息
 **/
public class ErrorCode {
    public static final int REQUEST_FAILED = -1;
    //请求成功
    public static final int SUCCESS=200;
    //非法状态
    public static final int INVALID_STATUS = 2003;

    /**
     * Passes an empty detail, so for REQUEST_FAILED the text ends with ",Error Message:" and
     * nothing after it.
     */
    public static String getErrorMessage(int errorCode){
        return getErrorMessage(errorCode,"");
    }

    public static String getErrorMessage(int errorCode, String msg) {
        switch (errorCode) {
            case REQUEST_FAILED:
                return getString(R.string.request_error) + errorCode+",Error Message:"+msg;
            case INVALID_STATUS:
                return getString(R.string.invalid_status);
            default:
                // Any other code, for example 500, yields the request_error string followed by
                // "500".
                return getString(R.string.request_error) + errorCode;
        }
    }

    private static String getString(int resId) {
        return AppUtils.Companion.getString(resId);
    }
}
