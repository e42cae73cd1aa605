package com.ts.bj.libcommon.bean.invite

import java.io.Serializable

/*
* 邀请金额 排行榜 单个item
* */
data class InviteRankItemBean(
    val avatar: String,
    val amount: String,
    val nickname: String,
) : Serializable
