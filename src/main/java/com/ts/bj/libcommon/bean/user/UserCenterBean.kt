package com.ts.bj.libcommon.bean.user

import com.ts.bj.libcommon.bean.BaseData
import java.io.Serializable

/**
 * 用户个人中心信息
 */
data class UserCenterBean(
    val user_detail: UserBrief?,
    val currency_brief: CurrencyBrief?,
    val settings: SettingBean?,
    val pass_live_person: Boolean = false,
    val audio_references: List<String>,
    var platform: MutableList<MineSocialBean>,
    val ability: Ability?,
) : BaseData(), Serializable
