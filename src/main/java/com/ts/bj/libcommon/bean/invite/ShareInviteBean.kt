package com.ts.bj.libcommon.bean.invite

import java.io.Serializable

/**
 *@Description: 分享邀请的 数据
 */

data class ShareInviteBean(
    val resour: Int,//图标
    var itemName: String//标题
) : Serializable
