/*
 * Carries a single Int status in a BaseData subclass.
 */
package com.ts.bj.libcommon.bean.user

import com.ts.bj.libcommon.bean.BaseData

data class CheckResultBean(val status: Int) : BaseData() {
}
