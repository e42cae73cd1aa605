/*
 * Success handler that discards the response, used where only the request itself matters.
 */
package com.ts.bj.libcommon.im.manager

import com.ts.bj.libcommon.bean.BaseData

object ReplyNoopHandler : (BaseData) -> Unit {
    override fun invoke(it: BaseData) {

    }
}
