package com.ts.bj.libcommon.bean.invite

import com.ts.bj.libcommon.bean.BaseData

/*
* 邀请金额 排行榜
* */
data class InviteRankListBean(
    val rank_list: List<InviteRankItemBean>
): BaseData()
