/*
 * Groups the invitation counts, held as strings, with the list of invited members.
 */
package com.ts.bj.libcommon.bean.invite

import com.ts.bj.libcommon.bean.BaseData

data class InviteMemberBean(
    //今日邀请会员数
    val today: String,
    //已邀请会员总数
    val total: String,
    //邀请成功会员列表
    val anchors: List<InviteNumBean>
) : BaseData()
