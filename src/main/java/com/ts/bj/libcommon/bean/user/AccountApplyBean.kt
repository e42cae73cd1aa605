/*
 * The answer to asking a user for their social account: a text when the request is refused
 * (the level it needs), empty when it was sent.
 */
package com.ts.bj.libcommon.bean.user

import com.ts.bj.libcommon.bean.BaseData

data class AccountApplyBean(val text: String) : BaseData()
