package com.ts.bj.libcommon.bean.invite

import java.io.Serializable

/*
* 邀请代表 - 邀请人数
* */
data class InviteNumBean(
    val avatar: String,
    val nickname: String,
    val create_time: String,
) : Serializable
