package com.ts.bj.libcommon.bean.invite

import java.io.Serializable

/**
 * @Description: 邀请界面的 提现记录
 */
data class InviteWithdrawItem(
    //标题
    val title: String,
    val create_time:String,//创建时间
    val content:String //内容
): Serializable
