/*
 * Wraps a single mutable Boolean flag, ok, in a BaseData subclass.
 */
package com.ts.bj.libcommon.bean.user

import com.ts.bj.libcommon.bean.BaseData

data class AccountResultBean(var ok: Boolean) : BaseData() {

}
