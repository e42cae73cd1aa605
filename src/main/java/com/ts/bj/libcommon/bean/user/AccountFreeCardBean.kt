/*
 * Carries a count with title and content text in a BaseData subclass.
 */
package com.ts.bj.libcommon.bean.user

import com.ts.bj.libcommon.bean.BaseData

data class AccountFreeCardBean(val count: Int, val title: String, val content: String) :
        BaseData() {
}
