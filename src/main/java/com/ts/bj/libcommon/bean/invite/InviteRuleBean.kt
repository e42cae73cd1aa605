package com.ts.bj.libcommon.bean.invite

import com.ts.bj.libcommon.bean.BaseData

/*
* 邀请代表活动 首页数据
* */
data class InviteRuleBean(
    val award_content: List<String>,
    val invite_code: String,
) : BaseData()
