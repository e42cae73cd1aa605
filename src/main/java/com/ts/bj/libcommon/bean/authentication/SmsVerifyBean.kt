/*
 * Wraps one non-null ok flag as the whole payload, on top of BaseData.
 */
package com.ts.bj.libcommon.bean.authentication

import com.ts.bj.libcommon.bean.BaseData

data class SmsVerifyBean(
    val ok: Boolean
): BaseData()
