/*
 * Non-null invite code, agent id and anchor uid, all Strings, on BaseData.
 */
package com.ts.bj.libcommon.bean.authentication

import com.ts.bj.libcommon.bean.BaseData

data class InviteCodeBean(
    val invite_code: String,
    val agent_id: String,
    val anchor_uid: String
): BaseData()
