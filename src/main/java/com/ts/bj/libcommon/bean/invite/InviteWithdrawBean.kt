package com.ts.bj.libcommon.bean.invite

import com.ts.bj.libcommon.bean.BaseData

/**
 *@Description: 提现记录
 */
data class InviteWithdrawBean(
    val total:String,
    val approximate:String,
    val statement: MutableList<InviteWithdrawItem>

): BaseData()
