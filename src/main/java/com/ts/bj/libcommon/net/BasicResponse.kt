package com.ts.bj.libcommon.net

import com.ts.bj.libcommon.bean.BaseData
import java.io.Serializable

/**
 * desc   : 统一包装的响应体
 */
data class BasicResponse<T : BaseData>(
        var code: Int = 0,//返回状态码
        var msg: String? = null,//返回消息
        var t: Long? = null,
        var v: String? = null,
        var data: T? = null) : Serializable
