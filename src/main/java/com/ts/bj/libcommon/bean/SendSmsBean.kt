/*
 * Carries a single method string on top of BaseData.
 */
package com.ts.bj.libcommon.bean

data class SendSmsBean(
    val method: String
):BaseData()
